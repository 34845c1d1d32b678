/*
 * RecyclerView adapter that shows a list of labels, each with an optional icon from a parallel
 * list of drawable resource ids, and passes the tapped label to a callback. Labels and icons are
 * matched by position.
 */
package com.zalterex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.zalterex.R;

public class AdapterDialogShareSocialNetwork extends RecyclerView.Adapter<AdapterDialogShareSocialNetwork.ViewHolder> {

    private List<String> items;
    private List<Integer> icons;
    private OnItemClickListener listener;
    private Context context;

    public AdapterDialogShareSocialNetwork(Context context, List<String> items, List<Integer> icons, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.icons = icons;
        this.listener = listener;
    }

    @Override
    public AdapterDialogShareSocialNetwork.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_item_layout_social_network, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterDialogShareSocialNetwork.ViewHolder holder, int position) {

        holder.textView.setText(items.get(position));


        // The icon list may be null or shorter than the label list. Rows past its end get their
        // image cleared, so a recycled row does not keep an icon from an earlier bind.
        if (icons != null && position < icons.size()) {
            holder.imageView.setImageResource(icons.get(position));
        } else {
            holder.imageView.setImageDrawable(null);
        }

        // The lambda captures the position of this bind. It is replaced on every bind, so a tap
        // reports the label the row currently shows.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(items.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count follows the labels alone, so icons beyond the last label are never shown.
        return items.size();
    }

    /**
     * Callback that receives the text of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(String item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.item_image_bottom_list);

            textView = itemView.findViewById(R.id.item_text_bottom_list);
        }
    }
}
