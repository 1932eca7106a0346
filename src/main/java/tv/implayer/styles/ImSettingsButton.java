/*
 * A MaterialButton under its own name for settings layouts, adding no behaviour of its own.
 */
package tv.implayer.styles;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

/**
 * A button of a settings screen.
 */
public class ImSettingsButton extends MaterialButton {

    public ImSettingsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
