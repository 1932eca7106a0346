/*
 * Jumps a leanback grid's selection by as many rows as the grid currently has children, clamped to
 * the first and last item.
 */
package util;

import androidx.leanback.widget.VerticalGridView;

/**
 * Moves a list's selection a page at a time.
 */
public class FocusHelper {

    private static int page(VerticalGridView grid) {
        // Never 0, so every page call moves by at least one: with 8 children on screen it moves by
        // 8.
        return Math.max(1, grid.getChildCount());
    }

    public static void pageUp(VerticalGridView grid) {
        grid.setSelectedPosition(Math.max(0, grid.getSelectedPosition() - page(grid)));
    }

    public static void pageDown(VerticalGridView grid) {
        int last = grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount() - 1;
        grid.setSelectedPosition(Math.min(last, grid.getSelectedPosition() + page(grid)));
    }
}
