/*
 * Lists settings rows taken from the string array R.array.settings_array, one row per entry. The
 * displayed title decides whether a row shows the switch, the action text, or neither. Tapping the
 * row whose title matches the clear-data string opens ClearDataActivity.
 */
package com.zalrotra.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.app.R;
import com.zalrotra.app.activities.ClearDataActivity;

public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    public SettingsAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings, parent, false);
        return new VHData(view);
    }

    @Override
    public int getItemCount() {
        // Re-reads the string array on each call. The row count is always the array length.
        return context.getResources().getStringArray(R.array.settings_array).length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final VHData vhData = (VHData) holder;
        // Each bind fetches the array again and takes the title at this position.
        final String title = context.getResources().getStringArray(R.array.settings_array)[position];
        vhData.title.setText(title);
        // Rows are recognised by their displayed title, ignoring case. The array entries and these
        // strings must therefore match in every translation. Titles matching none of the three
        // show neither the switch nor the action text.
        if (title.equalsIgnoreCase(context.getResources().getString(R.string.settings_notif_sound))) {
            vhData.toggle.setVisibility(View.VISIBLE);
            vhData.actionText.setVisibility(View.INVISIBLE);
        } else if (title.equalsIgnoreCase(context.getResources().getString(R.string.settings_notif_tone))) {
            vhData.toggle.setVisibility(View.INVISIBLE);
            vhData.actionText.setVisibility(View.VISIBLE);
        } else if (title.equalsIgnoreCase(context.getResources().getString(R.string.settings_offline))) {
            vhData.toggle.setVisibility(View.VISIBLE);
            vhData.actionText.setVisibility(View.INVISIBLE);
        } else {
            vhData.toggle.setVisibility(View.GONE);
            vhData.actionText.setVisibility(View.GONE);
        }
        vhData.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Matched against the title captured at bind time. Taps on other rows do nothing.
                if (title.equalsIgnoreCase(context.getString(R.string.clear_data))) {
                    Intent intent = new Intent(context, ClearDataActivity.class);
                    context.startActivity(intent);
                }
            }
        });

    }

    /**
     * Holds the title, the action text and the switch for one settings row.
     */
    public static class VHData extends RecyclerView.ViewHolder {
        TextView title, actionText;
        Switch toggle;

        public VHData(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tvSettings);
            actionText = (TextView) itemView.findViewById(R.id.tvSettingsAction);
            toggle = (Switch) itemView.findViewById(R.id.settingsSwitch);
        }
    }

}
