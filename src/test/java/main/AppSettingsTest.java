/*
 * Starts AppSettings under Robolectric and checks the first screen: a visible side menu of seven
 * entries, whose first entry, Live TV, holds focus.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.paultv.implayer.v28.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void startShowsTheSideMenuOnLiveTv() {
        AppSettings activity = Robolectric.setupActivity(AppSettings.class);
        ViewGroup menu = activity.findViewById(R.id.sideMenu);

        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(7, menu.getChildCount());
        assertEquals("Live TV", ((TextView) menu.getChildAt(0)).getText().toString());
        assertTrue(menu.getChildAt(0).isFocused());

        // navigate(5) lands on getChildAt(5), the sixth entry, so its argument counts children
        // from zero.
        activity.sideMenu.navigate(5);
        assertTrue(menu.getChildAt(5).isFocused());
    }
}
