/*
 * Tests the update dialog that AppSettings shows on start, against a StubServer that serves the
 * files under stub-data. Each test loads update data from the stub (server.firestore()) into
 * FirebaseFirestore before the activity is built. start then drains the looper and takes the
 * latest dialog, which is null when none was shown. status polls until a download ends. The tests
 * change the offered version or file name by plain text replacement on that data, covering a
 * download, a failed download, no update and a recreated activity.
 */
package app.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.paultv.implayer.v28.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import main.AppSettings;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    private StubServer server;
    private AppSettings activity;
    private Dialog dialog;

    @Before
    public void startServer() throws Exception {
        // Serves the update data and the files/update.apk download.
        server = StubServer.start(new File("src/test/resources/stub-data"));
        // one dialog a process: a new test is a new process
        Field instance = UpdateDialog.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Cleared so this test's activity creates and shows its own dialog.
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The update data must be loaded before the activity is built, since the check runs during its
     * start.
     */
    private void start(String firestore) throws Exception {
        FirebaseFirestore.load(firestore);
        activity = Robolectric.buildActivity(AppSettings.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
    }

    /**
     * Polls at most 100 times, 50 ms apart (about 5 s), while the update button is visible and the
     * text still starts with "Downloading". Each round drains the looper so posted progress
     * updates apply. Returns whatever text is left.
     */
    private String status() throws InterruptedException {
        for (int i = 0; i < 100 && dialog.findViewById(R.id.update).getVisibility() == View.VISIBLE
                && ((TextView) dialog.findViewById(R.id.downloadText)).getText().toString().startsWith("Downloading"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((TextView) dialog.findViewById(R.id.downloadText)).getText().toString();
    }

    @Test
    public void newerVersionOffersTheLogDownloadsAndStartsTheInstaller() throws Exception {
        start(server.firestore());

        // Each change-log entry is numbered and placed on its own line, starting with a newline.
        assertEquals("\n1Faster channel switching\n2Guide for a whole week",
                ((TextView) dialog.findViewById(R.id.descTextView)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.updateCloseButton).getVisibility());

        dialog.findViewById(R.id.update).performClick();
        assertEquals("Download complete", status());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.installUpdateButton).getVisibility());
        // The saved file must match the served file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("src/test/resources/stub-data/files/update.apk").toPath()),
                Files.readAllBytes(activity.apkFile.toPath()));
        // The installer starts on its own once the download completes.
        Intent installer = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("content://com.paultv.implayer.v28.provider/updates/update.apk", installer.getData().toString());
        assertEquals("application/vnd.android.package-archive", installer.getType());

        dialog.findViewById(R.id.installUpdateButton).performClick();
        // The install button starts the installer again with the same content address.
        assertEquals(installer.getData(), shadowOf(activity.getApplication()).getNextStartedActivity().getData());
    }

    @Test
    public void failedDownloadShowsItsTextAndAnOptionalUpdateCloses() throws Exception {
        // The download points at a file the stub does not serve, so it fails.
        start(server.firestore().replace("update.apk", "missing.apk"));

        dialog.findViewById(R.id.update).performClick();
        assertEquals("", status());
        assertEquals(View.GONE, dialog.findViewById(R.id.installUpdateButton).getVisibility());

        AppSettings.updatePending = true;
        // Closing an optional update dismisses the dialog and clears updatePending.
        dialog.findViewById(R.id.updateCloseButton).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(AppSettings.updatePending);
    }

    @Test
    public void sameVersionOffersNoUpdate() throws Exception {
        // Version 28 instead of 29: no dialog is shown, so getLatestDialog gives null.
        start(server.firestore().replace("\"version\": 29", "\"version\": 28"));
        assertEquals(null, dialog);
    }

    @Test
    public void aRecreatedActivityShowsTheDialogOverItself() throws Exception {
        FirebaseFirestore.load(server.firestore());
        var controller = Robolectric.buildActivity(AppSettings.class).setup().visible();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
        // After recreation the controller holds the new activity, and the dialog's base context is
        // that activity.
        assertEquals(controller.get(), ((ContextWrapper) dialog.getContext()).getBaseContext());
        assertTrue(dialog.isShowing());
    }
}
