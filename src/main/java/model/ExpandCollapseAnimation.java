/*
 * Animates a LinearLayout's width between zero and its measured natural width by rewriting its
 * layout width on each frame. Any mode other than 0 collapses the panel.
 */
package model;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Slides a panel's width open (mode 0) or shut (mode 1); a shut panel ends GONE.
 */
public class ExpandCollapseAnimation extends Animation {

    private final View view;
    private final boolean expand;
    private final int width;
    private final int originalWidth;

    public ExpandCollapseAnimation(LinearLayout view, int duration, int mode) {
        this.view = view;
        this.expand = mode == 0;
        // Measuring without constraints gives the width the panel wants for all its content, and
        // the animation runs to or from that width.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        this.width = view.getMeasuredWidth();
        this.originalWidth = view.getLayoutParams().width;
        if (expand) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.postDelayed(() -> view.setVisibility(View.GONE), duration);
        }
        setDuration(duration);
    }

    @Override
    protected void applyTransformation(float time, Transformation t) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // With a measured width of 300, time 0.25 gives 75 when opening and 225 when closing. At
        // the end the earlier layout width returns, and a closed panel is hidden by the delayed
        // GONE instead.
        params.width = time < 1f ? (int) (width * (expand ? time : 1f - time)) : originalWidth;
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
