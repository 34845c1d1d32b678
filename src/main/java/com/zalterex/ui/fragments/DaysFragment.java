/*
 * Shows a searchable list of days. onCreateView builds Day items from three string-array resources
 * read in parallel and hands them to a DaysAdapter in a vertical RecyclerView. Every change to the
 * search field goes to the adapter's filter. newInstance creates the fragment with its two strings
 * stored in the arguments bundle, which the fragment system keeps across recreation.
 */
package com.zalterex.ui.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalterex.adapters.DaysAdapter;
import com.zalterex.adapters.model.Day;
import com.zalterex.ui.listeners.OnDaysFragmentInteractionListener;

import java.util.ArrayList;
import java.util.List;

import org.zalterex.R;

/**
 * Lists the days (string arrays day_names, day_photos and day_categories, matched by position) as
 * cards, with a search field that filters them by name.
 */
public class DaysFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * The host sets this through setListener. Unlike the arguments, it is not restored when the
     * system recreates the fragment, so it must be set again after recreation.
     */
    private OnDaysFragmentInteractionListener listener;

    public static DaysFragment newInstance(String param1, String param2) {
        DaysFragment fragment = new DaysFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnDaysFragmentInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it, since the fragment system adds the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_days, container, false);
        String[] names = getResources().getStringArray(R.array.day_names);
        String[] photos = getResources().getStringArray(R.array.day_photos);
        String[] categories = getResources().getStringArray(R.array.day_categories);
        List<Day> days = new ArrayList<>();
        // The loop is driven by day_names, so the photo and category arrays must have at least as
        // many entries, or indexing them throws.
        for (int i = 0; i < names.length; i++) {
            Day day = new Day();
            day.setDayName(names[i]);
            day.setDayPhoto(photos[i]);
            day.setCategoryId(categories[i]);
            days.add(day);
        }
        DaysAdapter daysAdapter = new DaysAdapter(getContext(), days);
        RecyclerView recyclerView = view.findViewById(R.id.days_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(daysAdapter);
        EditText search = view.findViewById(R.id.days_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs on the final text after each edit, so the list follows every
                // keystroke, including deletion back to an empty field.
                daysAdapter.getFilter().filter(s);
            }
        });
        return view;
    }
}
