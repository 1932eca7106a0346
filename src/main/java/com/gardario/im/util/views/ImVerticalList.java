/*
 * A leanback vertical grid used as a settings list, inflated from layout XML through the
 * constructor that passes context and attributes on.
 */
package com.gardario.im.util.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.VerticalGridView;

/**
 * The vertical list of a settings dialog.
 */
public class ImVerticalList extends VerticalGridView {

    public ImVerticalList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
