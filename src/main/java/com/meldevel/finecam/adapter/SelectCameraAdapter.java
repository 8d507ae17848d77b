/*
 * Shows camera devices as rows whose switch button, when clicked, posts that row's CameraDevice
 * through EventBusPostUtils, so the switch is handled by whatever listens on the bus and not by
 * the adapter.
 */
package com.meldevel.finecam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.meldevel.finecam.R;
import com.meldevel.finecam.eventbus.EventBusPostUtils;
import com.meldevel.finecam.model.CameraDevice;

import java.util.List;

public class SelectCameraAdapter extends ArrayAdapter<CameraDevice> {
    /**
     * Layout inflated for each row; the same id is also passed to ArrayAdapter's constructor.
     */
    private final int RESOURCE_ID;

    public SelectCameraAdapter(Context context, int textViewResourceId,
                               List<CameraDevice> objects) {
        super(context, textViewResourceId, objects);
        RESOURCE_ID = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                RESOURCE_ID,parent, false);
        // Held per row, so each button posts the device at its own position.
        final CameraDevice device = getItem(position);
        Button btn = view.findViewById(R.id.switch_camera);
        btn.setOnClickListener(v -> EventBusPostUtils.post(device));
        return view;
    }
}
