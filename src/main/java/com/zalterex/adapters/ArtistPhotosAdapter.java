/*
 * RecyclerView adapter that loads each photo URL from a list into an image row with Picasso,
 * showing a loading drawable until the image arrives. A tap passes that row's URL to an
 * OnInvokeArtistDetailsActivityListener. The listener is supplied through the one-argument
 * setParams and must be set before any photo is tapped, because the click handler calls it
 * directly. The click handler is created once per holder and finds its URL through the position
 * stored at bind time.
 */
package com.zalterex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalterex.ui.listeners.OnInvokeArtistDetailsActivityListener;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.zalterex.R;

public class ArtistPhotosAdapter extends RecyclerView.Adapter<ArtistPhotosAdapter.ArtistViewHolder> {

    private Context context;
    private List<String> artists;
    private final int IMAGE_SIZE = 200;
    private OnInvokeArtistDetailsActivityListener onInvokeArtistDetailsActivityListener;

    private String thumb_photo;
    private String artist_name;

    public ArtistPhotosAdapter(Context context, List<String> artists) {
        this.context = context;
        this.artists = artists;
    }

    public void setParams(String thumb_photo, String artist_name) {
        this.thumb_photo = thumb_photo;
        this.artist_name = artist_name;
    }

    public void setParams(OnInvokeArtistDetailsActivityListener onInvokeArtistDetailsActivityListener) {
        this.onInvokeArtistDetailsActivityListener = onInvokeArtistDetailsActivityListener;
    }

    @NonNull
    @Override
    public ArtistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.artist_photo_item, parent, false);
        return new ArtistViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ArtistViewHolder holder, int position) {

        // The holder remembers its adapter position so the click listener, made once in the
        // constructor, can look up the URL of the row it currently shows.
        holder.index = holder.getAdapterPosition();
        String photoUrl = artists.get(position);

        Picasso.get()
                .load(photoUrl)
                .placeholder(R.drawable.loading)
                .into(holder.roundedImageView);
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }


    class ArtistViewHolder extends RecyclerView.ViewHolder {

        ImageView roundedImageView;

        int index;

        ArtistViewHolder(final View artistView) {

            super(artistView);

            roundedImageView = artistView.findViewById(R.id.roundedImageView);

            // Listener for action on item click

            roundedImageView.setOnClickListener(v -> {
                // index is refreshed on every bind, so after recycling this reads the URL of the
                // row the holder now displays rather than the one it was created for.
                String photoUrl=artists.get(index);
                onInvokeArtistDetailsActivityListener.invokeArtistDetailsActivity(photoUrl);
            });
        }
    }
}
