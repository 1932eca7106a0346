/*
 * Builds the VOD screen as a new plain fragment that only inflates its layout.
 */
package com.gardario.im.vod;

import androidx.fragment.app.Fragment;

import com.paultv.implayer.v28.R;

/**
 * The VOD screen.
 */
public class VodFactory {
    public static Fragment create() {
        return new Fragment(R.layout.fragment_vod);
    }
}
