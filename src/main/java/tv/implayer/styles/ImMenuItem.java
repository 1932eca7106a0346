/*
 * Builds, in code, a vertical, focusable, clickable row of three text lines. The first is a 16sp
 * title taken from the layout's android:text, the second a 12sp subtitle, and the third a 12sp
 * extra line that starts gone. Callers set each line's text and reach the extra line's view
 * through getSubTextView to show it.
 */
package tv.implayer.styles;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.paultv.implayer.v28.R;

/**
 * A menu row: a title ({@code android:text}), a subtitle, and a further line shown on demand.
 */
public class ImMenuItem extends LinearLayout {

    private final TextView title;
    private final TextView subTitle;
    private final TextView subText;

    public ImMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setFocusable(true);
        setClickable(true);
        setBackgroundResource(R.drawable.row);
        // Asks only for android:text, so index 0 is that attribute. The array is recycled once the
        // title has read it.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
        title = line(context, 16);
        title.setText(a.getText(0));
        a.recycle();
        subTitle = line(context, 12);
        subText = line(context, 12);
        // GONE keeps it out of the layout entirely until a caller makes getSubTextView visible.
        subText.setVisibility(View.GONE);
    }

    /**
     * Each call appends, so the call order fixes the lines from top to bottom: title, subtitle,
     * extra line.
     */
    private TextView line(Context context, int sp) {
        TextView view = new TextView(context);
        view.setTextColor(context.getColor(R.color.text));
        view.setTextSize(sp);
        addView(view);
        return view;
    }

    public void setTextView(String text) {
        title.setText(text);
    }

    public void setSubTitle(String text) {
        subTitle.setText(text);
    }

    public void setSubText(String text) {
        subText.setText(text);
    }

    public View getSubTextView() {
        return subText;
    }
}
