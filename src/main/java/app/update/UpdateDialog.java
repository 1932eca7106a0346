/*
 * Shows an update dialog with a numbered change log, downloads an APK when asked and hands the
 * file to the system installer. showUpdateDialog inflates the layout, blurs the activity's window
 * into its background and wires the buttons. Pressing update runs DownloadTask, which streams the
 * file to the activity's apkFile on a worker thread and reports percentages to progressBar. When
 * it finishes, the update button is swapped for an install button and an install intent is
 * launched at once. The dialogView, statusText and progressBar fields are set by showUpdateDialog
 * and read by the task, so the dialog must be shown before any download starts.
 */
package app.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.firebase.iid.FirebaseInstanceId$1;
import com.google.firebase.storage.FirebaseStorage$2;
import com.google.rpc.context.AttributeContextProto$1;
import com.gardario.im.modules.UpdaterModule$ParseException;
import com.paultv.implayer.v28.R;

import main.AppSettings;

import jp.wasabeef.blurry.Blurry;
import cipher.StringCipherHelper;
import resources.ResourceText;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class UpdateDialog {
    /**
     * Shared instance, replaced whenever a different activity object asks for one.
     */
    private static volatile UpdateDialog instance = null;
    private final AppSettings activity;
    private final Context context;
    private ProgressBar progressBar;
    private View dialogView;
    private TextView statusText;
    /**
     * Written by the download on the worker thread and read by onDownloadFinished on the main
     * thread after the task completes; it picks the success or failure branch there.
     */
    private boolean downloadSucceeded;
    /**
     * Set true when a dialog opens and reset only by the cancel listener, so later
     * showUpdateDialog calls do nothing while a dialog is up.
     */
    private boolean dialogShowing = false;

    public UpdateDialog(Context context, AppSettings activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * The cached instance is returned only when it belongs to the same activity; a new activity
     * object, for example after recreation, gets a fresh instance with fresh dialog state.
     */
    public static UpdateDialog getInstance(Context context, AppSettings activity) {
        if (instance == null || instance.activity != activity) {
            instance = new UpdateDialog(context, activity);
        }
        return instance;
    }

    /**
     * When the settings flag selects the alternate URL, that URL overrides the link passed in from
     * the dialog. The button is disabled after the task is queued, so repeat presses cannot start
     * parallel downloads into the same file.
     */
    private void startDownload(final String apkurl, Button button, View v) {
        String download = apkurl;
        if(AppSettings.useAlternateUrl) {
            download = AppSettings.alternateUrl;
        }

        new DownloadTask().execute(download);
        button.setEnabled(false);
    }

    /**
     * Static, so the click lambda only needs the dialog. cancel() also fires the cancel listener,
     * which clears dialogShowing, and the pending-update flag is cleared here as well.
     */
    private static void dismissDialog(Dialog dialog, View v) {
        try{
            dialog.cancel();
            AppSettings.updatePending = false;
        }catch(UpdaterModule$ParseException e){

        }

    }

    /**
     * Registered as the dialog's cancel listener; clearing the flag lets the next showUpdateDialog
     * call open a new dialog.
     */
    private void onDialogCancel(DialogInterface dialog) {
        try {
            dialogShowing = false;
        }catch (UpdaterModule$ParseException e){

        }
    }

    /**
     * A null log shows nothing. Any exception while building the dialog is caught, reported with a
     * short toast and printed as a stack trace.
     */
    public void showUpdateDialog(List<String> updateLog, String downloadLink, boolean optional, SharedPreferences prefs) {
        try {
            if (updateLog != null) {
                if (!dialogShowing) {
                      // Resets the settings flag that requested this check before the dialog is
                      // built.
                      AppSettings.updateCheckRequested = false;
                    dialogShowing = true;

                    final Dialog dialog = new Dialog(context, R.style.DialogBlack);

                    // Back presses and outside touches cannot close it; only the optional close
                    // button can.
                    dialog.setCancelable(false);
                    LayoutInflater inflater = activity.getLayoutInflater();
                    View view;
                    // Touch mode picks a different layout, and both layouts must provide every
                    // view id looked up below.
                    if (AppSettings.touchMode) {
                        view = inflater.inflate(R.layout.update_layout_touch, null);
                    } else {
                        view = inflater.inflate(R.layout.update_layout, null);
                    }

                    // Kept so onDownloadFinished can find the install, update and close buttons
                    // after the download.
                    dialogView = view;
                    ImageView bg = (ImageView) view.findViewById(R.id.imageView); //your image view
                    View decorView = activity.getWindow().getDecorView();


                    // Captures the activity's current window and draws a blurred copy into the
                    // background image; any failure is ignored, so the dialog still shows without
                    // the blur.
                    try {
                        Blurry.with(context).radius(10).sampling(5).capture(decorView).into(bg);
                    } catch (Exception r) {
                    }

                    dialog.setContentView(view);


                    dialog.show();

                    Button updateButton = (Button) view.findViewById(R.id.update);
                    Button cancelButton = (Button) view.findViewById(R.id.updateCloseButton);
                    statusText = (TextView) view.findViewById(R.id.downloadText);
                    progressBar = (ProgressBar) view.findViewById(R.id.downloadProgressBar);
                    TextView desc = (TextView) view.findViewById(R.id.descTextView);
                    TextView optionalTxt = (TextView) view.findViewById(R.id.optionalTextView);

                    StringBuilder out = new StringBuilder();
                    // Each entry becomes its own line, starting with a newline, its 1-based number
                    // and a separator from the helper; for example, three entries give three lines
                    // numbered 1 to 3.
                    for (int i = 0; i < updateLog.size(); i++) {
                        int seed = AttributeContextProto$1.a();
                        out.append(new StringBuilder().append("\n").append(i + 1).append(AttributeContextProto$1.b(40, seed * 3 % seed == 0 ? "" : FirebaseInstanceId$1.b(48, ""))).append(updateLog.get(i)).toString());
                    }
                    desc.setText(out.toString());

                    updateButton.requestFocus();
                    updateButton.setOnClickListener(v -> startDownload(downloadLink, updateButton, v));
                    // Only optional updates show the close button and the optional notice.
                    // Otherwise the dialog offers no way to close it.
                    if (optional) {
                        cancelButton.setVisibility(View.VISIBLE);
                        optionalTxt.setVisibility(View.VISIBLE);
                        cancelButton.setOnClickListener(v -> dismissDialog(dialog, v));
                    }

                    dialog.setOnCancelListener(this::onDialogCancel);
                }
            }
        } catch (Exception e) {
            int seed = AttributeContextProto$1.a();
            Toast.makeText(context, AttributeContextProto$1.b(156, seed * 2 % seed == 0 ? "" : FirebaseStorage$2.b("", 3)), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * The String result is the target file path, passed on to onPostExecute. errorMessage holds
     * the message of the last exception, or an empty string if there was none or it had no
     * message.
     */
    public class DownloadTask extends AsyncTask<String, Integer, String> {
        String errorMessage = "";

        @Override
        protected String doInBackground(String... params) {
            try {
                return downloadFile(params);
            } catch (UpdaterModule$ParseException e) {
                return null;
            }
        }

        private String downloadFile(String... params) {
            // The APK is always written to the activity's apkFile path, overwriting any earlier
            // download, and that path is returned even when the download fails.
            String path = activity.apkFile.getAbsolutePath();


            try {
                URL url = new URL(params[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                // The length is -1 when the server does not send it; in that case no progress is
                // reported.
                int lengthOfFile = connection.getContentLength();

                InputStream in = new BufferedInputStream(url.openStream());
                OutputStream out = new FileOutputStream(path);
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = in.read(data)) != -1) {
                    total += count;
                    // The percentage is computed in long so large files do not overflow: 524288
                    // bytes of a 2097152-byte file gives 524288*100/2097152 = 25.
                    if (lengthOfFile > 0) updateProgress(new int[]{(int) ((total * 100) / lengthOfFile)});

                    out.write(data, 0, count);
                }

                // Flushing output
                out.flush();

                // Closing streams
                out.close();
                in.close();
                // Set only after the whole stream was copied and both streams were closed; any
                // exception leaves it false and stores the message.
                downloadSucceeded = true;
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage() == null ? "" : e.getMessage();
                downloadSucceeded = false;
            }
            return path;
        }

        @Override
        protected void onPreExecute() {
            try {
                // Runs on the main thread before doInBackground and switches the status line to
                // the updating text.
                statusText.setText(ResourceText.getString(R.string.updating));
            } catch (UpdaterModule$ParseException e) {
            }
        }


        @Override
        protected void onPostExecute(String result) {
            try {
                // Runs on the main thread with the path returned by doInBackground.
                onDownloadFinished(result);
            } catch (UpdaterModule$ParseException e) {
            }
        }

        /**
         * The animated setProgress overload exists only from API 24, hence the version check; only
         * the first value is used.
         */
        protected final void updateProgress(int... progress) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progressBar.setProgress(progress[0], true);
                } else {
                    progressBar.setProgress(progress[0]);
                }
            } catch (UpdaterModule$ParseException e) {
            }
        }

        /**
         * On API 23 and later, the file is exposed through a FileProvider content URI whose
         * authority is the package name plus a suffix from resources, and read permission is
         * granted to the receiver. Earlier versions pass a plain file URI. NEW_TASK lets
         * startActivity run from a context that is not an activity.
         */
        private void installApk(String apk, Button updateButton, View v) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                int seed = FirebaseInstanceId$1.a();
                intent.setAction(FirebaseInstanceId$1.b(68, seed * 2 % seed == 0 ? "" : AttributeContextProto$1.b(33, "")));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Uri data = FileProvider.getUriForFile(context, new StringBuilder().append(context.getPackageName()).append(ResourceText.getString(R.string.packageid)).toString(), new File(apk));

                intent.setDataAndType(data, ResourceText.getString(R.string.packageid2));
                context.startActivity(intent);
            } else {
                int seed = FirebaseInstanceId$1.a();
                Intent pureIntent = new Intent(FirebaseInstanceId$1.b(292, seed * 4 % seed == 0 ? "" : AttributeContextProto$1.b(1, "")));
                Uri data = Uri.fromFile(new File(apk));
                int typeSeed = FirebaseInstanceId$1.a();
                pureIntent.setDataAndType(data, FirebaseInstanceId$1.b(188, typeSeed * 4 % typeSeed == 0 ? "" : FirebaseStorage$2.b("", 120)));
                pureIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(pureIntent);
            }
            updateButton.requestFocus();
        }


        /**
         * On success, the update and close buttons are replaced by an install button so the user
         * can start installing again, the status shows complete and the bar fills. The install
         * then starts at once, with the same version split as installApk. If building or launching
         * that intent throws, a simpler intent with a FileProvider URI and another MIME type from
         * resources is tried, and a toast appears if that also fails.
         */
        protected void onDownloadFinished(final String apkPath) {
            try {
                if (downloadSucceeded) {
                    try {
                        Button installButton = (Button) dialogView.findViewById(R.id.installUpdateButton);
                        Button updateButton = (Button) dialogView.findViewById(R.id.update);
                        Button cancelButton = (Button) dialogView.findViewById(R.id.updateCloseButton);
                        cancelButton.setVisibility(View.GONE);
                        updateButton.setVisibility(View.GONE);
                        installButton.setVisibility(View.VISIBLE);

                        installButton.requestFocus();
                        installButton.setOnClickListener(v -> installApk(apkPath, installButton, v));

                        statusText.setText(ResourceText.getString(R.string.complete));

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            progressBar.setProgress(100, true);
                        } else {
                            progressBar.setProgress(100);
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            int seed = StringCipherHelper.seed();
                            intent.setAction(StringCipherHelper.decode(seed * 2 % seed == 0 ? "" : FirebaseInstanceId$1.b(22, ""), 114, 5));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            Uri data = FileProvider.getUriForFile(context, new StringBuilder().append(context.getPackageName()).append(ResourceText.getString(R.string.packageid)).toString(), new File(apkPath));

                            intent.setDataAndType(data, ResourceText.getString(R.string.packageid2));
                            context.startActivity(intent);
                        } else {
                            int seed = StringCipherHelper.seed();
                            Intent pureIntent = new Intent(StringCipherHelper.decode(seed * 2 % seed != 0 ? AttributeContextProto$1.b(79, "") : "", 29, 278));
                            Uri data = Uri.fromFile(new File(apkPath));
                            int typeSeed = StringCipherHelper.seed();
                            pureIntent.setDataAndType(data, StringCipherHelper.decode(typeSeed * 4 % typeSeed == 0 ? "" : AttributeContextProto$1.b(81, ""), 44, 228));
                            pureIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(pureIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Second attempt uses no permission-grant or NEW_TASK flags, only the
                        // action, the content URI and the alternate type.
                        try {
                            int seed = StringCipherHelper.seed();
                            Intent intent = new Intent(StringCipherHelper.decode(seed * 5 % seed == 0 ? "" : StringCipherHelper.decode("", 26, 25), 33, 172));
                            intent.setDataAndType(FileProvider.getUriForFile(context, new StringBuilder().append(context.getPackageName()).append(ResourceText.getString(R.string.packageid)).toString(), new File(apkPath)), ResourceText.getString(R.string.packageid4));
                            context.startActivity(intent);
                        } catch (Exception e1) {
                            Toast.makeText(context, ResourceText.getString(R.string.cant), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    int seed = StringCipherHelper.seed();
                    // On failure only the status text changes; the update button stays disabled
                    // from startDownload, so no new download can be started from this dialog.
                    statusText.setText(StringCipherHelper.decode(seed * 2 % seed != 0 ? FirebaseStorage$2.b("", 44) : "", 17, 206));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
