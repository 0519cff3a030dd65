/*
 * Shows a list of alerts in a RecyclerView, one alert_basic row per alert, with AlertViewHolder
 * filling each row from its Alert.
 */
package com.velvera.news.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velvera.news.R;
import com.velvera.news.data.model.saltnpepa.Alert;
import com.velvera.news.ui.holder.AlertViewHolder;

import java.util.List;

public class AlertStreamAdapter extends RecyclerView.Adapter<AlertViewHolder> {

    private List<Alert> alerts;

    /**
     * Keeps the given list by reference and sends no change notification itself.
     */
    public void setList(List<Alert> alerts) {
        this.alerts = alerts;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return alerts == null ? 0 : alerts.size();
    }

    @Override
    public AlertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.alert_basic, parent, false);
        return new AlertViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlertViewHolder holder, int position) {
        // The position indexes the list stored by setList directly.
        Alert alert = alerts.get(position);
        holder.populateFrom(alert);
    }
}
