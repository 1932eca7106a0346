/*
 * A horizontal row, built in code, with a label taking the spare width and a switch at the end.
 * The row, not the switch, takes focus and clicks. A click flips the switch first, so click
 * listeners such as SwitchAdapter's read the new state.
 */
package tv.implayer.styles;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.paultv.implayer.v28.R;

/**
 * A settings row: its label ({@code android:text}) and a switch.
 */
public class ImSwitch extends LinearLayout {

    private final TextView label;
    private final SwitchMaterial toggle;

    public ImSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setFocusable(true);
        setClickable(true);
        setBackgroundResource(R.drawable.row);
        // Reads only android:text, at index 0; the null attrs SwitchAdapter passes leave the label
        // empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
        label = new TextView(context);
        label.setText(a.getText(0));
        label.setTextColor(context.getColor(R.color.text));
        a.recycle();
        // A width of 0 with weight 1 lets the label fill whatever the switch leaves.
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        toggle = new SwitchMaterial(context);
        // Kept unfocusable so focus stays on the row, whose click flips it.
        toggle.setFocusable(false);
        addView(toggle);
    }

    /** A click flips the switch before the click listener hears of it. */
    @Override
    public boolean performClick() {
        toggle.toggle();
        return super.performClick();
    }

    public void setText(CharSequence text) {
        label.setText(text);
    }

    public SwitchMaterial getSwitch() {
        return toggle;
    }
}
