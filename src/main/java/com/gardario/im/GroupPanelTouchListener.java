/*
 * Touch listener that consumes every event but acts only when the finger lifts. If the groups
 * panel is open, it hides the panel, shows the group name and description again and focuses the
 * channel grid. If the panel is already hidden, it cancels the dialog.
 */
package com.gardario.im;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

import com.paultv.implayer.v28.R;

/**
 * Touch on the channel list's free space: closes the groups panel when it is open, else the list.
 */
public class GroupPanelTouchListener implements View.OnTouchListener {

    private final LiveTvFragment fragment;
    private final Dialog dialog;
    private final View channelListView;

    public GroupPanelTouchListener(LiveTvFragment fragment, Dialog dialog, View channelListView, VerticalGridView groups) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.channelListView = channelListView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for down and move events too keeps them from reaching other handlers.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        View groupsLayout = channelListView.findViewById(R.id.groupsLayout);
        if (groupsLayout.getVisibility() == View.VISIBLE) {
            groupsLayout.setVisibility(View.GONE);
            channelListView.findViewById(R.id.groupNameLayout).setVisibility(View.VISIBLE);
            channelListView.findViewById(R.id.descLinearLayout).setVisibility(View.VISIBLE);
            // Focus goes back to the channel grid so key navigation continues there after the
            // panel closes.
            fragment.channelListGridView.requestFocus();
        } else {
            dialog.cancel();
        }
        return true;
    }
}
