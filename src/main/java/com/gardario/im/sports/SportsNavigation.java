/*
 * Both destinations are a fresh live TV screen: closing sports and opening the channel list each
 * return a new LiveTvFragment.
 */
package com.gardario.im.sports;

import androidx.fragment.app.Fragment;

import com.gardario.im.LiveTvFragment;

/**
 * Where the sports screen leads: the screens to show when it closes and when it opens the channel list.
 */
public class SportsNavigation {

    public static Fragment closeSports() {
        return new LiveTvFragment();
    }

    /** The app's channel list is the live TV screen. */
    public static Fragment openChannelList() {
        return new LiveTvFragment();
    }
}
