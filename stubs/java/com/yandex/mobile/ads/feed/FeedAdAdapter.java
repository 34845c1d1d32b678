// Stand-in for the Yandex Mobile Ads SDK (not the real SDK).
package com.yandex.mobile.ads.feed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class FeedAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public FeedAdAdapter(FeedAd feedAd) {}

    public void setEventListener(FeedAdEventListener listener) {}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {}

    @Override
    public int getItemCount() {
        // Always empty, so no ad rows appear and no events fire.
        return 0;
    }
}
