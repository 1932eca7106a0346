/*
 * Runs the app once under Robolectric to look at it, with no assertions. Everything start-up reads
 * is set before the activity is built: the package signature, portal_url, the Firestore documents
 * and the Realm seed. Each key then goes to the topmost showing window, with a fallback focus
 * move, and the main looper is drained after it. Finally each showing window is laid out, printed
 * and drawn into one PNG.
 */
package main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.paultv.implayer.v28.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import io.realm.Realm;
import model.ChannelEntity;
import model.EpgSource;
import model.ProgramGuide;

import stub.StubServer;

/**
 * The app's start under Robolectric: {@code mvn -B test -Dtest=AppStart [-Dscreen=N] [-Dstub.data=DIR]}.
 * Launches main.AppSettings, opens side-menu entry N when asked, presses the remote's keys K (DPAD_RIGHT,
 * DPAD_CENTER, INFO...) in turn, prints the visible screen as text and
 * writes it to target/screen.png. With stub.data, the stand-in server runs on 127.0.0.1 and the portal
 * setting points at it, and the Firestore stand-in starts with its firestore.json. With -Dseed, the store
 * starts with a demo playlist of two groups and a guide around now.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // an installed app is signed; Robolectric's package has no certificate
        Context app = RuntimeEnvironment.getApplication();
        // This runs before buildActivity, so whatever start-up reads from the signatures is
        // already in place.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("30820122300d06092a864886f70d01010105000382010f00")};
        String data = System.getProperty("stub.data");
        // Without -Dstub.data, server stays null and every later use of it is skipped, stop()
        // included.
        StubServer server = data == null ? null : StubServer.start(new File(data));
        if (server != null) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                    .edit().putString("portal_url", server.url() + "/portal/").commit();
            System.out.println("stand-in server: " + server.url());
            FirebaseFirestore.load(server.firestore());
        }
        if (System.getProperty("seed") != null) {
            seed();
        }
        // setup() runs create, start and resume; visible() attaches the window so that views can
        // take focus and be drawn.
        AppSettings activity = Robolectric.buildActivity(AppSettings.class).setup().visible().get();
        String screen = System.getProperty("screen");
        // -Dscreen counts side-menu children from zero. A value that is not a number throws
        // NumberFormatException, and an index past the end gives null from getChildAt.
        if (screen != null) {
            ((ViewGroup) activity.findViewById(R.id.sideMenu)).getChildAt(Integer.parseInt(screen)).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        String keys = System.getProperty("keys");
        // keys is a comma list of names without the KEYCODE_ prefix, e.g. DPAD_RIGHT,INFO.
        // Reflection maps each name to its constant, and an unknown name throws
        // NoSuchFieldException.
        for (String key : keys == null ? new String[0] : keys.split(",")) {
            int code = KeyEvent.class.getField("KEYCODE_" + key).getInt(null);
            View top = activity.getWindow().getDecorView();
            // The last dialog in getShownDialogs that is still showing receives the key; if none
            // is showing, the activity's window does.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                top = dialog.isShowing() ? dialog.getWindow().getDecorView() : top;
            }
            // as the window does: the key goes to the focused view, else the focus moves its way
            int way = code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : code == KeyEvent.KEYCODE_DPAD_LEFT
                    ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : View.FOCUS_DOWN;
            // Leaving touch mode lets views that are not focusable in touch mode take focus, as
            // they do under a remote.
            top.getViewRootImpl().touchModeChanged(false);
            // focusSearch compares view bounds, so the window is laid out first.
            layOut(top);
            View focused = top.findFocus();
            // Only the four arrow keys, KEYCODE_DPAD_UP to KEYCODE_DPAD_RIGHT, fall back to a
            // focus move, and only when no view consumed the down event. The FOCUS_DOWN default
            // that way gives other keys is therefore never used.
            if (!top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code)) && focused != null
                    && code >= KeyEvent.KEYCODE_DPAD_UP && code <= KeyEvent.KEYCODE_DPAD_RIGHT) {
                View next = focused.focusSearch(way);
                if (next != null) {
                    next.requestFocus(way);
                }
            }
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            shadowOf(Looper.getMainLooper()).idle();
        }

        Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<View> windows = new ArrayList<>();
        windows.add(activity.getWindow().getDecorView());
        // Dialogs come after the activity in the list and are drawn later onto the same canvas, so
        // they cover it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                windows.add(dialog.getWindow().getDecorView());
            }
        }
        for (View root : windows) {
            layOut(root);
            print(root, "");
            root.draw(canvas);
        }
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png.getAbsolutePath());
        if (server != null) {
            server.stop();
        }
    }

    /**
     * EXACTLY specs force every root to the bitmap's 1280x720, whatever its layout asks for.
     */
    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 720);
    }

    private static void seed() {
        EpgSource playlist = new EpgSource();
        playlist.setName("Demo");
        playlist.setGroups(Arrays.asList("News", "Sports"));
        String[][] channels = {{"News", "Demo News"}, {"News", "World News"}, {"Sports", "Demo Sport"}};
        long hour = 3_600_000L;
        // now is cut down to the whole hour of epoch time, e.g. 10:42 UTC becomes 10:00, so guide
        // slots start on the hour.
        long now = System.currentTimeMillis() / hour * hour;
        Realm.getDefaultInstance().executeTransaction(realm -> {
            realm.insert(playlist);
            for (int i = 0; i < channels.length; i++) {
                // Channels get the numbers 1 to 3 in array order and the URLs /live/1.ts to
                // /live/3.ts, all under the playlist's id.
                ChannelEntity channel = new ChannelEntity(playlist.getId(), i + 1, channels[i][0], channels[i][1],
                        "http://127.0.0.1/live/" + (i + 1) + ".ts");
                ProgramGuide guide = new ProgramGuide();
                // This makes five one-hour slots, from two hours before now to three hours after.
                // They are labelled e.g. "Demo News at -2h" or "Demo News at +0h", with "Programme
                // 1" to "Programme 5".
                for (int h = -2; h < 3; h++) {
                    guide.add(channels[i][1] + " at " + (h < 0 ? h : "+" + h) + "h", "Programme " + (h + 3),
                            new Date(now + h * hour), new Date(now + (h + 1) * hour));
                }
                channel.setEpg(guide);
                realm.insert(channel);
            }
        });
    }

    /**
     * Prints one line per visible view, indented two spaces per level, e.g. TextView #title "Live
     * TV" [focused]; a view that is not VISIBLE is skipped together with its children.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + (view.isFocused() ? " [focused]" : ""));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
