/*
 * Turns the side menu's children into numbered entries, so a click on child i reaches the callback
 * as index i. It also shows or hides the menu and moves focus to a chosen entry.
 */
package app.channels.ui;

import android.view.View;
import android.view.ViewGroup;

import java.util.function.IntConsumer;

/**
 * The side menu: a vertical list of entries (0 Live TV, 1 Sports, 2 Playlists, 3 Account,
 * 4 Timeshift settings, 5 EPG settings, 6 Channels &amp; groups).
 */
public class Navigator {

    private final ViewGroup menu;

    public Navigator(ViewGroup menu, IntConsumer onEntryChosen) {
        this.menu = menu;
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Copied into an effectively final local so each lambda keeps its own index instead of
            // the loop counter.
            int index = i;
            menu.getChildAt(i).setOnClickListener(v -> onEntryChosen.accept(index));
        }
    }

    /** Opens or closes the menu; an open menu focuses entry {@code index}. */
    public void setState(boolean open, int index) {
        menu.setVisibility(open ? View.VISIBLE : View.GONE);
        if (open) {
            // index must lie in 0..childCount-1; outside that range getChildAt returns null and
            // requestFocus throws.
            menu.getChildAt(index).requestFocus();
        }
    }

    /** Reopens the menu with entry {@code index} focused (dialogs call it when they close). */
    public void navigate(int index) {
        setState(true, index);
    }
}
