/*
 * Binds a list of Loyalty records to rows inflated from reward_points_item, one row per list
 * entry. Each row shows the program name and a punches count written through the reward_punches
 * format string of the given activity. The adapter reads the list it was given, so position N in
 * the RecyclerView is always loyaltyList.get(N).
 */
package com.branonex.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branonex.R;
import com.branonex.models.Loyalty;

import java.util.List;

/**
 * Reward wallet rows: each loyalty program's name and its punches.
 */
public class RewardPointsAdapter extends RecyclerView.Adapter<RewardPointsAdapter.MyViewHolder> {
    /**
     * Kept as the caller's reference, not copied; getItemCount and onBindViewHolder both read it
     * directly.
     */
    List<Loyalty> loyaltyList;
    /**
     * Used only to format the punches text through getString.
     */
    Activity activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, punches;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.reward_program_name);
            punches = (TextView) view.findViewById(R.id.reward_punches);
        }
    }

    public RewardPointsAdapter(List<Loyalty> loyaltyList, Activity activity) {
        this.loyaltyList = loyaltyList;
        this.activity = activity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reward_points_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Loyalty loyalty = loyaltyList.get(position);
        holder.name.setText(loyalty.getName());
        // A missing punches value is shown as "0", so a program with no punches reads as the
        // reward_punches text filled with "0".
        String punches = loyalty.getPunches() != null ? loyalty.getPunches() : "0";
        holder.punches.setText(activity.getString(R.string.reward_punches, punches));
    }

    @Override
    public int getItemCount() {
        return loyaltyList.size();
    }
}
