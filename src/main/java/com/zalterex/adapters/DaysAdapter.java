/*
 * RecyclerView adapter for a searchable list of Day entries. Each card shows the day name and a
 * drawable chosen by name. Tapping a card opens ArtistPhotosActivity with the entry's category id,
 * photo name and day name. The filter matches names case-insensitively against the list the
 * adapter was built with and swaps in the matching list. An empty query or a query with no matches
 * brings back the original list.
 */
package com.zalterex.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalterex.adapters.model.Day;
import com.zalterex.ui.activities.ArtistPhotosActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.zalterex.R;

public class DaysAdapter extends RecyclerView.Adapter<DaysAdapter.DayViewHolder> implements Filterable {

    private Context context;
    /**
     * days, filterDaysArrayList and backupDays start as the same list object. Only days is
     * reassigned, in publishResults, so every search runs over the full original list rather than
     * over the previous result.
     */
    private List<Day> days;
    private List<Day> filterDaysArrayList;
    private List<Day> backupDays;



    public DaysAdapter(Context context, List<Day> days) {
        this.context = context;
        this.days = days;
        this.backupDays=days;
        this.filterDaysArrayList=days;
    }

    @NonNull
    @Override
    public DayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.day, parent, false);
        return new DayViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull DayViewHolder holder, int position) {

        holder.index = holder.getAdapterPosition();

        holder.dayName.setText(days.get(position).getDayName());

        // The photo field holds a drawable resource name that is resolved to an id at bind time. A
        // name with no matching drawable yields id 0.
        String dayPhotoName = days.get(position).getDayPhoto();

        // если все картинки хранятся в папке ресурсов drawable
        int id = context.getResources().getIdentifier(dayPhotoName, "drawable", context.getPackageName());


        //Load image with picasso
        Picasso.get()
                .load(id) ////from drawable as int
                .into(holder.dayPhoto);

    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();

                // Empty query: no results, the full list is restored in publishResults
                if (constraint == null || constraint.length() <= 0) {
                    results.values = null;
                    results.count = 0;
                } else {

                    ArrayList<Day> filterList = new ArrayList<>();

                    // Both sides are lowercased before the contains check. For example, the query
                    // "DAY" becomes "day" and matches "Monday" and "Sunday".
                    for (int i = 0; i < filterDaysArrayList.size(); i++) {

                        if ((filterDaysArrayList.get(i).getDayName().toLowerCase()).contains(constraint.toString().toLowerCase())) {

                            filterList.add(filterDaysArrayList.get(i));
                        }
                    }
                    results.values = filterList;
                    results.count = filterList.size();

                }
                return results;

            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // A search that matches nothing also has count 0, so it shows the full list rather
                // than an empty one. For example, the query "xyz" leaves every day visible.
                if(results.count > 0){
                    days = (ArrayList<Day>) results.values;
                    notifyDataSetChanged();

                }else{
                    days = backupDays;
                    notifyDataSetChanged();
                }

            }
        };
    }


    class DayViewHolder extends RecyclerView.ViewHolder {

        CardView cv;
        TextView dayName;
        ImageView dayPhoto;

        int index;

        DayViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cv);
            dayPhoto = itemView.findViewById(R.id.day_img);
            dayName = itemView.findViewById(R.id.day_name);

            // Listener for action on item click
            cv.setOnClickListener(v -> {
                Intent intent = new Intent(context, ArtistPhotosActivity.class);

                // index was set in onBindViewHolder and points into the current days list, which
                // may be a filtered one, so the tap opens the entry shown on that card.
                String category_id = days.get(index).getCategoryId();
                String thumb_photo = days.get(index).getDayPhoto();
                String artist_name = days.get(index).getDayName();

                intent.putExtra("category_id", category_id);
                intent.putExtra("thumb_photo", thumb_photo);
                intent.putExtra("artist_name", artist_name);
                intent.putExtra("is_from_artists_fragment", ArtistPhotosActivity.UrlType.URL_DAYS_PHOTOS_JSON);

                context.startActivity(intent);
            });
        }
    }
}
