/*
 * Shows news buckets in a RecyclerView, inflating preference_news for each row and letting
 * OnBoardViewHolder fill it from its Bucket.
 */
package com.velvera.news.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velvera.news.R;
import com.velvera.news.data.model.saltnpepa.Bucket;
import com.velvera.news.ui.holder.OnBoardViewHolder;

import java.util.List;

public class OnBoardStreamAdapter extends RecyclerView.Adapter<OnBoardViewHolder> {

    private List<Bucket> mBuckets;

    /**
     * Stores the list reference as given; no change notification is sent from here.
     */
    public void setList(List<Bucket> buckets){
        this.mBuckets = buckets;
    }

    @Override
    public int getItemCount() {
        // Before setList, or with null, the count is 0, so nothing is bound.
        return mBuckets == null ? 0 : mBuckets.size();
    }

    @Override
    public OnBoardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.preference_news, parent, false);
        return new OnBoardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OnBoardViewHolder holder, int position) {
        // Reads by position from the stored list.
        Bucket bucket = mBuckets.get(position);
        holder.populateFrom(bucket);
    }
}
