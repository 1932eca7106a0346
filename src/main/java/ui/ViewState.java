/*
 * Gives a plain Fragment showing fragment_subscription, with no logic of its own.
 */
package ui;

import androidx.fragment.app.Fragment;

import com.paultv.implayer.v28.R;

/**
 * The subscription screen.
 */
public class ViewState {
    public static Fragment create() {
        return new Fragment(R.layout.fragment_subscription);
    }
}
