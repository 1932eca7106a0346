/*
 * Drives an account dialog through its screens by hiding and showing layout groups inside one root
 * view. setup wires the buy and login buttons and the back key; the register or login screen then
 * passes the typed credentials to FirebaseAuth, and on success bindActivateScreen loads a
 * Firestore document for the email. onActivationDataLoaded either counts used device slots and
 * lets the user claim a free one, or opens the subscription screen. There, a Play billing flow is
 * launched, and handlePurchase sends a purchase to a Firebase callable before returning to the
 * activation screen. A successful activation write ends in an app restart, and setup must run
 * first because every later step reads the fields it fills.
 */
package app.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.tasks.Task;
import com.google.common.collect.Interners$2;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.google.firebase.iid.FirebaseInstanceId$1;
import com.google.firebase.storage.FirebaseStorage$2;
import com.google.rpc.context.AttributeContextProto$1;
import com.gardario.im.util.googlePay.GooglePayHandler$ParseException;
import com.paultv.implayer.v28.R;

import main.AppSettings;

import java.util.HashMap;
import java.util.Map;

import utils.PopUpUtils;

import cipher.StringCipherHelper;

import logging.AppLogger;

/**
 * Holds the callable client, the root view and the layout groups that all screens share; a second
 * setup call overwrites them, so the latest root view is the one every handler uses.
 */
public class AccountDialog {

    /**
     * Set by setup and read only by handlePurchase, so handlePurchase must not run before setup.
     */
    private FirebaseFunctions functions;
    /**
     * Root of the dialog's view tree; handlePurchase, the verify callbacks and bindActivateScreen
     * look their views up here rather than in a parameter.
     */
    private View rootView;
    /**
     * Screen containers toggled with GONE and VISIBLE; handleBackKey reads their visibility to
     * decide which screen is open, so each switch must hide the old screen as well as show the new
     * one.
     */
    private ViewGroup registerLayout, loginLayout, mainLayout, mainConstraint, activateLayout, subLayout;

    /**
     * Fills the shared fields and installs the click and key listeners; nothing here waits on the
     * network, and all later work starts from the listeners set up here.
     */
    public void setup(Activity activity, View rootView, FirebaseAuth mAuth, FirebaseFirestore db,
                      FirebaseFunctions functions, Dialog accountDialog) {
        this.functions = functions;

        // findViewById returns null when the id is absent from this layout; only buyButton is
        // checked for null, so loginAndActivate must exist in every layout this is used with.
        var buyButton = (Button) rootView.findViewById(R.id.buy);
        var loginAndActivate = (Button) rootView.findViewById(R.id.loginAndActivate);
        var loginAndActivateTextView = (TextView) rootView.findViewById(R.id.loginAndActivateTextView);
        registerLayout = (ViewGroup) rootView.findViewById(R.id.registerLayout);
        loginLayout = (ViewGroup) rootView.findViewById(R.id.loginLayout);
        mainLayout = (ViewGroup) rootView.findViewById(R.id.mainLayout);
        mainConstraint = (ViewGroup) rootView.findViewById(R.id.mainConstraint);
        activateLayout = (ViewGroup) rootView.findViewById(R.id.activateLayout);
        subLayout = (ViewGroup) rootView.findViewById(R.id.subLayout);

        this.rootView = rootView;

        // Without a buy button there is no way into the register screen, and focus goes to the
        // login button instead.
        if (buyButton != null) {
            buyButton.setOnClickListener(view -> showRegisterLayout(activity, rootView, mAuth, db, view));
            buyButton.requestFocus();
        } else {
            loginAndActivate.requestFocus();
        }

        // Runs after the branch above, so loginAndActivate ends up with focus in both cases.
        loginAndActivate.requestFocus();
        boolean noAccountSystem = false;
        // If the feature lookup throws, noAccountSystem stays false and the login path stays
        // available.
        try {
            PackageManager packageManager = activity.getPackageManager();
            noAccountSystem = packageManager.hasSystemFeature(FirebaseInstanceId$1.b(4, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The lambda below can capture only an effectively final local, and noAccountSystem is
        // reassigned inside the try, so its value is copied here.
        boolean finalNoAccountSystem = noAccountSystem;
        loginAndActivate.setOnClickListener(view -> showLoginScreen(finalNoAccountSystem, activity, rootView, mAuth, db, view));
        // When the feature is present both the login button and its label are hidden; a failure
        // while hiding is ignored so that the key listener below is still installed.
        if (noAccountSystem) {
            try {
                loginAndActivate.setVisibility(View.GONE);
                loginAndActivateTextView.setVisibility(View.GONE);
            } catch (Exception ex) {

            }
        }
        // Returning true from the listener consumes the key, so the dialog does not also act on
        // it; handleBackKey returns true only when it has closed a sub-screen.
        accountDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) ->
                handleBackKey(dialogInterface, keyCode, keyEvent));
    }

    /**
     * With the feature present, a toast is all that happens and the screen does not change;
     * otherwise the main layout is swapped for the login layout before the login button is bound.
     */
    private void showLoginScreen(boolean noAccountSystem, Activity activity, View rootView, FirebaseAuth mAuth,
                                 FirebaseFirestore db, View view) {
        if (noAccountSystem) {
            Toast.makeText(activity,
                    Interners$2.b("", 296),
                    Toast.LENGTH_SHORT).show();
        } else {
            PopUpUtils.setScreenActive(mainConstraint, true);
            mainLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);

            bindLoginScreen(activity, rootView, mAuth, db);
        }
    }

    /**
     * settingsBottomSheet is the same root view that setup received, so the register views are
     * looked up in the tree the fields came from.
     */
    private void showRegisterLayout(Activity activity, View settingsBottomSheet, FirebaseAuth mAuth, FirebaseFirestore db, View view) {
        PopUpUtils.setScreenActive(mainConstraint, true);
        mainLayout.setVisibility(View.GONE);
        registerLayout.setVisibility(View.VISIBLE);

        bindRegisterScreen(activity, settingsBottomSheet, mAuth, db);
    }

    /**
     * Each call sets a new click listener on the register button, and setOnClickListener replaces
     * the previous one, so reopening the screen does not stack handlers.
     */
    private void bindRegisterScreen(Activity activity, View settingsBottomSheet, FirebaseAuth mAuth,
                                    FirebaseFirestore db) {
        var registerButton = (Button) settingsBottomSheet.findViewById(R.id.register);
        var registerUsername = (EditText) settingsBottomSheet.findViewById(R.id.registerUsername);
        var registerPassword = (EditText) settingsBottomSheet.findViewById(R.id.registerPasssword);
        var registerPassword2 = (EditText) settingsBottomSheet.findViewById(R.id.registerPassword2);
        var registerText = (TextView) settingsBottomSheet.findViewById(R.id.registerText);
        var loading = (ProgressBar) settingsBottomSheet.findViewById(R.id.loading);
        // Focus goes to the username field so the user can type straight away.
        registerUsername.requestFocus();
        registerButton.setOnClickListener(view -> attemptRegister(registerUsername, registerPassword, registerPassword2,
                registerText, loading, mAuth, activity, settingsBottomSheet, db, view));
    }

    /**
     * Binds the login and back buttons afresh on each entry; the loading spinner is shared with
     * the register and activation screens because all three look up the same id.
     */
    private void bindLoginScreen(Activity activity, View settingsBottomSheet, FirebaseAuth mAuth,
                                 FirebaseFirestore db) {
        var loginButton = (Button) settingsBottomSheet.findViewById(R.id.login);
        var loginBackButton = (Button) settingsBottomSheet.findViewById(R.id.loginBack);
        var loginUsername = (EditText) settingsBottomSheet.findViewById(R.id.loginUsername);
        var loginPassword = (EditText) settingsBottomSheet.findViewById(R.id.loginPassword);
        var loading = (ProgressBar) settingsBottomSheet.findViewById(R.id.loading);

        loginUsername.requestFocus();

        loginButton.setOnClickListener(view -> attemptLogin(loginUsername, loginPassword, activity, loading, mAuth,
                db, view));
        loginBackButton.setOnClickListener(view -> closeLoginScreen(settingsBottomSheet, view));
    }

    /**
     * Reverses showLoginScreen using fresh lookups instead of the fields; being static, it can
     * only reach views through settingsBottomSheet.
     */
    private static void closeLoginScreen(View settingsBottomSheet, View view) {
        var loginLayout = (ViewGroup) settingsBottomSheet.findViewById(R.id.loginLayout);
        var mainLayout = (ViewGroup) settingsBottomSheet.findViewById(R.id.mainLayout);
        PopUpUtils.setScreenActive((ViewGroup) settingsBottomSheet.findViewById(R.id.mainConstraint), false);
        mainLayout.setVisibility(View.VISIBLE);
        loginLayout.setVisibility(View.GONE);
    }

    private void attemptLogin(EditText loginUsername, EditText loginPassword, Activity activity, ProgressBar loading,
                              FirebaseAuth mAuth, FirebaseFirestore db, View view) {
        try {
            var email = loginUsername.getText().toString().toLowerCase();
            var password = loginPassword.getText().toString().toLowerCase();
            // An empty field stops here with a toast before the spinner is shown, so no request is
            // made and the UI is not left loading.
            if (email.isEmpty() || password.isEmpty()) {
                Toast.makeText(activity, AttributeContextProto$1.b(164, ""), Toast.LENGTH_SHORT).show();
                return;
            }

            loading.setVisibility(View.VISIBLE);

            // The Task listener is registered with the activity, so it is tied to that activity's
            // lifecycle; the result goes to onLoginResult together with the lower-cased email.
            mAuth.k(email, password)
                    .addOnCompleteListener(activity, task -> onLoginResult(activity, email, db, loading, task));
        } catch (GooglePayHandler$ParseException e) {
        }
    }

    /**
     * On success the spinner is left visible; onActivationDataLoaded hides it once the account
     * document has loaded.
     */
    private void onLoginResult(Activity activity, String email, FirebaseFirestore db, ProgressBar loading,
                               Task<?> task) {
        try {
            if (task.isSuccessful()) {
                bindActivateScreen(activity, email, db);
            } else {
                // If sign in fails, display a message to the user.
                loading.setVisibility(View.GONE);
                // The failure text is a fixed prefix followed by the message of the task's
                // exception.
                Toast.makeText(activity, StringCipherHelper.decode("", 100, 154) + task.getException().getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (GooglePayHandler$ParseException e) {
        }
    }

    /**
     * Last step of activation: it swaps the activation form for the success text, then stores a
     * record holding this device's id, the email and the typed activation key.
     */
    private void finishActivation(Activity activity, View settingsBottomSheet, FirebaseFirestore db,
                                  String email, String activationKey) {
        var loading = (ProgressBar) settingsBottomSheet.findViewById(R.id.loading);
        var activateLayout = (ViewGroup) settingsBottomSheet.findViewById(R.id.activateLayout);
        var mainConstraint = (ViewGroup) settingsBottomSheet.findViewById(R.id.mainConstraint);
        var activeSuccessTextView = (TextView) settingsBottomSheet.findViewById(R.id.activeSuccessTextView);
        PopUpUtils.setScreenActive(mainConstraint, true);
        activateLayout.setVisibility(View.GONE);
        activeSuccessTextView.setVisibility(View.VISIBLE);

        // The same device id is used as a map value and as the last argument of the chain below,
        // so a second activation from this device targets the same path.
        var deviceId = PopUpUtils.getDeviceId();

        Map<String, Object> activation = new HashMap<>();
        activation.put(FirebaseInstanceId$1.b(280, ""), deviceId);
        activation.put(FirebaseInstanceId$1.b(212, ""), email);
        activation.put(FirebaseInstanceId$1.b(124, ""), activationKey);

        // The outcome goes to onSaveComplete, which hides the spinner and, on success, restarts
        // the app after a short delay.
        db.a(FirebaseInstanceId$1.b(22, "")).v(FirebaseInstanceId$1.b(318, ""))
                .i(FirebaseInstanceId$1.b(276, "")).v(deviceId)
                .u(activation).addOnCompleteListener(task -> onSaveComplete(loading, activity, task));
    }

    /**
     * All three fields are lower-cased before any check, so the later equalsIgnoreCase compares
     * already lower-cased text; for example, "Abc" and "aBC" both become "abc" and match.
     */
    private void attemptRegister(EditText registerUsername, EditText registerPassword, EditText registerPassword2,
                                 TextView registerText, ProgressBar loading, FirebaseAuth mAuth, Activity activity,
                                 View settingsBottomSheet, FirebaseFirestore db, View view) {
        var email = registerUsername.getText().toString().toLowerCase();
        var password = registerPassword.getText().toString().toLowerCase();
        var password2 = registerPassword2.getText().toString().toLowerCase();

        // A blank field or a mismatch puts a message in registerText and returns before the
        // spinner appears or any request is made.
        if (email.isEmpty() || password.isEmpty() || password2.isEmpty()) {
            registerText.setText(StringCipherHelper.decode("", 24, 116));
            return;
        }

        if (!password.equalsIgnoreCase(password2)) {
            registerText.setText(StringCipherHelper.decode("", 120, 90));
            return;
        }

        // Clears any earlier error before the request, so an old message cannot stay on screen
        // next to a new attempt.
        registerText.setText("");
        loading.setVisibility(View.VISIBLE);

        // The task from mAuth.d is handled by onRegisterResult, which either continues to
        // saveUserData or shows the error.
        mAuth.d(email, password)
                .addOnCompleteListener(activity, task -> {
                    onRegisterResult(activity, settingsBottomSheet, db, email, loading, registerText, task);
                });
    }

    /**
     * On success the spinner stays visible until onUserDataSaved hides it after the profile write;
     * on failure it is hidden here and the error is shown in registerText.
     */
    private void onRegisterResult(Activity activity, View settingsBottomSheet, FirebaseFirestore db, String email,
                                  ProgressBar loading, TextView registerText, Task<?> task) {
        if (task.isSuccessful()) {
            Toast.makeText(activity, StringCipherHelper.decode("", 35, 148),
                    Toast.LENGTH_SHORT).show();

            saveUserData(activity, settingsBottomSheet, db, email);
        } else {
            loading.setVisibility(View.GONE);
            registerText.setText(StringCipherHelper.decode("", 14, 184)
                    + task.getException().getMessage());
        }
    }

    /**
     * Builds the initial profile for a new account: several string entries start empty, several
     * flags start false, and the email is stored. The email is also the last argument of the chain
     * below, so the profile's path depends on it.
     */
    private void saveUserData(Activity activity, View settingsBottomSheet, FirebaseFirestore db, String email) {
        var loading = (ProgressBar) settingsBottomSheet.findViewById(R.id.loading);
        Map<String, Object> user = new HashMap<>();
        user.put(FirebaseStorage$2.b("", 186), "");
        user.put(FirebaseStorage$2.b("", 5), "");
        user.put(FirebaseStorage$2.b("", 4), "");
        user.put(FirebaseStorage$2.b("", 5), false);
        user.put(FirebaseStorage$2.b("", 276), false);
        user.put(FirebaseStorage$2.b("", 144), false);
        user.put(FirebaseStorage$2.b("", 126), email);

        // Both listeners are attached, so on failure onUserDataSaved shows its own toast and
        // showErrorToast shows another.
        db.a(FirebaseStorage$2.b("", 160)).v(FirebaseStorage$2.b("", 94))
                .i(FirebaseStorage$2.b("", 28)).v(email)
                .u(user).addOnCompleteListener(task -> onUserDataSaved(loading, activity, email, db, task))
                .addOnFailureListener(e -> showErrorToast(activity, e));
    }

    /**
     * The spinner is hidden in both outcomes; on success the flow continues to the activation
     * screen for the same email.
     */
    private void onUserDataSaved(ProgressBar loading, Activity activity, String email,
                                 FirebaseFirestore db, Task<Void> task) {
        loading.setVisibility(View.GONE);
        if (task.isSuccessful()) {
            bindActivateScreen(activity, email, db);
        } else {
            Toast.makeText(activity, FirebaseStorage$2.b("", 3),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The exception is not shown or logged; the toast text is the same for every failure.
     */
    private static void showErrorToast(Activity activity, Exception e) {
        Toast.makeText(activity,
                AttributeContextProto$1.b(202, ""),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Public entry that takes a Play Purchase and asks a Firebase callable to verify it. Before
     * the call it puts the subscription screen into a waiting state by hiding the four option rows
     * and showing subLoading; onVerifyResult and onVerifyError restore those rows.
     */
    public void handlePurchase(Activity activity, View settingsBottomSheet, String email, FirebaseFirestore db,
                               Purchase purchase) {
        PopUpUtils.setScreenActive(subLayout, true);
        ((TextView) rootView.findViewById(R.id.textView51)).setText(
                FirebaseInstanceId$1.b(32, ""));
        rootView.findViewById(R.id.sub2Layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.sub3Layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.sub4Layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.sub5Layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.subLoading).setVisibility(View.VISIBLE);
        // Only the first SKU of the purchase is read.
        String sku = purchase.getSkus().get(0);
        // A null SKU stops here after a log entry and a toast, and no callable is invoked.
        if (sku == null) {
            AppLogger.log(FirebaseInstanceId$1.b(290, ""));
            Toast.makeText(activity,
                    FirebaseInstanceId$1.b(286, ""),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        AppLogger.log(FirebaseInstanceId$1.b(282, "") +
                purchase.toString());
        // Every request carries the order id, purchase token, package name and SKU, plus fixed
        // entries.
        HashMap data = new HashMap<String, Object>();
        data.put(FirebaseInstanceId$1.b(96, ""), "");
        data.put(FirebaseInstanceId$1.b(60, ""), "");
        data.put(FirebaseInstanceId$1.b(68, ""), true);
        data.put(FirebaseInstanceId$1.b(306, ""), true);
        data.put(FirebaseInstanceId$1.b(100, ""), purchase.getOrderId());
        data.put(FirebaseInstanceId$1.b(217, ""), purchase.getPurchaseToken());
        data.put(FirebaseInstanceId$1.b(132, ""), purchase.getPackageName());
        data.put(FirebaseInstanceId$1.b(114, ""), sku);
        // SKUs are compared without regard to case; each of the three recognised values adds its
        // own extra entries, and any other SKU is sent with the base entries only.
        if (sku.equalsIgnoreCase(FirebaseInstanceId$1.b(166, ""))) {
            data.put(FirebaseInstanceId$1.b(266, ""), "");
            data.put(FirebaseInstanceId$1.b(5, ""), "");
        } else if (sku.equalsIgnoreCase(FirebaseInstanceId$1.b(336, ""))) {
            data.put(FirebaseInstanceId$1.b(252, ""), "");
            data.put(FirebaseInstanceId$1.b(-38, ""), "");
            data.put(FirebaseInstanceId$1.b(36, ""), "");
        } else if (sku.equalsIgnoreCase(FirebaseInstanceId$1.b(232, ""))) {
            data.put(FirebaseInstanceId$1.b(324, ""), "");
            data.put(FirebaseInstanceId$1.b(94, ""), "");
            data.put(FirebaseInstanceId$1.b(178, ""), "");
            data.put(FirebaseInstanceId$1.b(232, ""), "");
        }
        // If the call fails, the continuation's getResult throws, so the continued task fails too;
        // then onVerifyResult takes its failure branch and onVerifyError also runs, which gives
        // two toasts.
        functions
                .h(FirebaseInstanceId$1.b(108, ""))
                .a(data)
                .continueWith(task -> parseBooleanResult(task))
                .addOnCompleteListener(task -> onVerifyResult(activity, email, db, task))
                .addOnFailureListener(e -> onVerifyError(activity, e));
    }

    /**
     * Restores the option rows and hides subLoading in the same way as onVerifyResult, then prints
     * the stack trace, shows a long toast and writes a log entry.
     */
    private void onVerifyError(Activity activity, Exception e) {
        PopUpUtils.setScreenActive(subLayout, false);
        ((TextView) rootView.findViewById(R.id.textView51)).setText(
                StringCipherHelper.decode("", 4, 358));
        rootView.findViewById(R.id.subLoading).setVisibility(View.GONE);
        rootView.findViewById(R.id.sub2Layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.sub3Layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.sub4Layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.sub5Layout).setVisibility(View.VISIBLE);
        e.printStackTrace();

        Toast.makeText(activity,
                StringCipherHelper.decode("", 66, 154),
                Toast.LENGTH_LONG).show();
        AppLogger.log(StringCipherHelper.decode("", 114, -65));
    }

    /**
     * Success here means the chain completed; the Boolean, which can be null, is only logged and
     * does not change the branch, so any completed call opens the activation screen.
     */
    private void onVerifyResult(Activity activity, String email, FirebaseFirestore db, Task<Boolean> task) {
        PopUpUtils.setScreenActive(subLayout, false);
        ((TextView) rootView.findViewById(R.id.textView51)).setText(
                StringCipherHelper.decode("", 42, -9));
        rootView.findViewById(R.id.subLoading).setVisibility(View.GONE);
        rootView.findViewById(R.id.sub2Layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.sub3Layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.sub4Layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.sub5Layout).setVisibility(View.VISIBLE);
        if (task.isSuccessful()) {
            AppLogger.log(StringCipherHelper.decode("", 9, 3) +
                    task.getResult());
            bindActivateScreen(activity, email, db);
        } else {
            Toast.makeText(activity,
                    StringCipherHelper.decode("", 124, 158),
                    Toast.LENGTH_LONG).show();
            AppLogger.log(StringCipherHelper.decode("", 42, 96));
        }
    }

    /**
     * Returns null when a ParseException is caught, and a null return still leaves the continued
     * task successful.
     */
    private static Boolean parseBooleanResult(Task<HttpsCallableResult> task) {
        try {
            return (boolean) task.getResult().a();
        } catch (GooglePayHandler$ParseException ex) {
            return null;
        }
    }

    /**
     * Acts only on the up event of the back key; the down event and every other key return false.
     * The checks run in a fixed order (login, activate, subscription, register), and the first
     * visible screen is closed. A null layout field throws here and is printed, and the method
     * then returns false so the dialog handles back itself.
     */
    private boolean handleBackKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // if the back button pushed
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            // if the login layout is showing
            try {
                if (loginLayout.getVisibility() == View.VISIBLE) {
                    PopUpUtils.setScreenActive(mainConstraint, false);
                    loginLayout.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);
                    return true;
                }
                if (activateLayout.getVisibility() == View.VISIBLE) {
                    PopUpUtils.setScreenActive(mainConstraint, false);
                    activateLayout.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);
                    return true;
                }
                if (subLayout.getVisibility() == View.VISIBLE) {
                    PopUpUtils.setScreenActive(mainConstraint, false);
                    subLayout.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);
                    return true;
                }
                if (registerLayout.getVisibility() == View.VISIBLE) {
                    PopUpUtils.setScreenActive(mainConstraint, false);
                    registerLayout.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Claims the first free device slot for this device. The key must be non-empty; otherwise a
     * toast is shown and nothing is written. The key itself is not written here but is passed on
     * to finishActivation.
     */
    private void submitActivationKey(EditText activationKeyEditText, Activity activity,
                                     int[] maxDevices,
                                     DocumentSnapshot data, DocumentReference docRef, View settingsBottomSheet,
                                     FirebaseFirestore db, String email, View view) {
        var activationKey = activationKeyEditText.getText().toString();
        if (activationKey.isEmpty()) {
            Toast.makeText(activity,
                    FirebaseStorage$2.b("", 138),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // first device slot that is still free
        int currentDevice = -1;
        // Slots 0 and 1 use fixed keys and a slot i of 2 or more uses a prefix followed by i. For
        // example, with maxDevices[0] equal to 4, slots 0 and 1 taken and slot 2 empty, the loop
        // stops with currentDevice equal to 2.
        for (int i = 0; i < maxDevices[0]; i++) {
            if (i == 0) {
                if (data.s(FirebaseStorage$2.b("", 254)).isEmpty()) {
                    currentDevice = i;
                    break;
                }
            } else if (i == 1) {
                if (data.s(FirebaseStorage$2.b("", 180)).isEmpty()) {
                    currentDevice = i;
                    break;
                }
            } else {
                if (data.s(FirebaseStorage$2.b("", 4) + i).isEmpty()) {
                    currentDevice = i;
                    break;
                }
            }
        }
        // If no slot is empty, or maxDevices[0] is 0, currentDevice stays -1 and the else branch
        // below runs with -1 appended to the prefix; the activate button is only bound when fewer
        // slots are filled than allowed.
        var deviceId = PopUpUtils.getDeviceId();
        // The device id is written under the key for the chosen slot, and each branch uses its own
        // callback; all three call finishActivation on success.
        if (currentDevice == 0) {
            docRef.x(FirebaseStorage$2.b("", 218), deviceId)
                    .addOnCompleteListener(task -> onSignUpSaved(activity, settingsBottomSheet, db, email, activationKey, task));
        } else if (currentDevice == 1) {
            docRef.x(FirebaseStorage$2.b("", 164), deviceId)
                    .addOnCompleteListener(task -> onProfileSaved(activity, settingsBottomSheet, db, email, activationKey, task));
        } else {
            docRef.x(FirebaseStorage$2.b("", -66) + currentDevice, deviceId)
                    .addOnCompleteListener(task -> onPurchaseSaved(activity, settingsBottomSheet, db, email, activationKey, task));
        }
    }

    /**
     * On success activation continues with finishActivation; on failure the exception message is
     * shown after a prefix. A ParseException is caught here.
     */
    private void onSignUpSaved(Activity activity, View settingsBottomSheet,
                               FirebaseFirestore db, String email,
                               String activationKey, Task<Void> task) {
        try {
            if (task.isSuccessful()) {
                finishActivation(activity, settingsBottomSheet, db,
                        email, activationKey);
            } else {
                Toast.makeText(activity,
                        StringCipherHelper.decode("", 59, 96) +
                                task.getException().getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (GooglePayHandler$ParseException e) {
        }
    }

    /**
     * Same as onSignUpSaved apart from the toast prefix, and no exception is caught here.
     */
    private void onProfileSaved(Activity activity, View settingsBottomSheet,
                                FirebaseFirestore db, String email, String activationKey,
                                Task<Void> task) {
        if (task.isSuccessful()) {
            finishActivation(activity, settingsBottomSheet, db,
                    email, activationKey);
        } else {
            Toast.makeText(activity,
                    FirebaseInstanceId$1.b(174, "") +
                            task.getException().getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the write for slots 2 and up; it differs from onProfileSaved only in the prefix of
     * the failure toast.
     */
    private void onPurchaseSaved(Activity activity, View settingsBottomSheet,
                                 FirebaseFirestore db, String email, String activationKey,
                                 Task<Void> task) {
        if (task.isSuccessful()) {
            finishActivation(activity, settingsBottomSheet, db,
                    email, activationKey);
        } else {
            Toast.makeText(activity,
                    AttributeContextProto$1.b(216, "") +
                            task.getException().getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the account document for the email and prepares the activation screen; the loaded
     * result is handled by an ActivationLoadListener built with this instance and the views, and a
     * failure is only printed.
     */
    private void bindActivateScreen(Activity activity, String email,
                                    FirebaseFirestore db) {
        var activateButton = (Button) rootView.findViewById(R.id.activate);
        var activateNicknameTextView = (EditText) rootView.findViewById(R.id.activateNickname);
        var activateDevicesTextView = (TextView) rootView.findViewById(R.id.activateDevicesText);
        var activateErrorTextView = (TextView) rootView.findViewById(R.id.activateErrorText);
        var loading = (ProgressBar) rootView.findViewById(R.id.loading);

        activateNicknameTextView.requestFocus();

        // One-element arrays give the later callbacks a shared, writable count; they are created
        // fresh on every call, so the counts start at zero for each load.
        int[] maxDevices = new int[1];
        maxDevices[0] = 0;
        int[] devicesFound = new int[1];
        devicesFound[0] = 0;
        var docRef = db.a(StringCipherHelper.decode("", 43, 168)).v(StringCipherHelper.decode("", 122, 170))
                .i(StringCipherHelper.decode("", 47, 111)).v(email);
        docRef.l()
                .addOnCompleteListener(new ActivationLoadListener(this, loading,
                        maxDevices, devicesFound,
                        activateDevicesTextView, activateButton, activateErrorTextView,
                        activateNicknameTextView, activity, docRef, rootView, db, email)).addOnFailureListener(e -> {
            logError(e);
        });
    }

    private static void logError(Exception e) {
        e.printStackTrace();
    }

    /**
     * On a successful load, document.j decides the path: when it returns true the activation form
     * is shown and slot usage is counted, otherwise the user is sent to the subscription screen.
     * The spinner is hidden in every branch.
     */
    private void onActivationDataLoaded(ProgressBar loading, int[] maxDevices,
                                        int[] devicesFound,
                                        TextView activateDevicesTextView,
                                        Button activateButton,
                                        TextView activateErrorTextView,
                                        EditText activateNicknameTextView,
                                        Activity activity,
                                        DocumentReference docRef,
                                        View settingsBottomSheet,
                                        FirebaseFirestore db, String email,
                                        Task<DocumentSnapshot> task) {
        if (task.isSuccessful()) {
            try {
                loading.setVisibility(View.GONE);
                var document = task.getResult();
                if (document.j(FirebaseInstanceId$1.b(166, ""))) {
                    PopUpUtils.setScreenActive(mainConstraint, true);
                    loginLayout.setVisibility(View.GONE);
                    if (subLayout != null) {
                        subLayout.setVisibility(View.GONE);
                    }
                    activateLayout.setVisibility(View.VISIBLE);
                    var data = task.getResult();
                    // The limit is parsed from a string field; a non-numeric value throws
                    // NumberFormatException, which the outer catch turns into a log entry and a
                    // toast.
                    maxDevices[0] = Integer.valueOf(task.getResult().s(FirebaseInstanceId$1.b(197, "")));
                    // Counts filled slots with the same scheme as submitActivationKey: fixed keys
                    // for slots 0 and 1 and a prefix plus the index from slot 2 on; for example, a
                    // limit of 3 with slots 0 and 2 filled gives devicesFound[0] equal to 2.
                    for (int i = 0; i < maxDevices[0]; i++) {
                        if (i == 0) {
                            if (!data.s(FirebaseInstanceId$1.b(280, "")).isEmpty()) {
                                devicesFound[0]++;
                            }
                        } else if (i == 1) {
                            if (!data.s(FirebaseInstanceId$1.b(36, "")).isEmpty()) {
                                devicesFound[0]++;
                            }
                        } else {
                            if (!data.s(FirebaseInstanceId$1.b(6, "") + i).isEmpty()) {
                                devicesFound[0]++;
                            }
                        }
                    }
                    activateDevicesTextView.setText(FirebaseInstanceId$1.b(258, "") +
                            devicesFound[0] + "" + maxDevices[0]);
                    // When every slot is taken the button is disabled and the error text is shown;
                    // otherwise an ActivationSubmitListener carrying the loaded snapshot and the
                    // limit is attached, so a later submit checks slots against this snapshot
                    // rather than a fresh read.
                    if (devicesFound[0] == maxDevices[0]) {
                        activateButton.setEnabled(false);
                        activateErrorTextView.setVisibility(View.VISIBLE);
                    } else {
                        activateErrorTextView.setVisibility(View.GONE);
                        activateButton.requestFocus();
                        activateButton.setOnClickListener(new ActivationSubmitListener(this, activateNicknameTextView,
                                activity, maxDevices, data, docRef, settingsBottomSheet, db, email));
                    }
                } else {
                    Toast.makeText(activity,
                            FirebaseInstanceId$1.b(5, ""),
                            Toast.LENGTH_SHORT).show();
                    // Without the flag the user gets a toast and is sent to the subscription
                    // options.
                    showActivateLayout(activity, settingsBottomSheet, email, db);
                }
            } catch (Exception ex) {
                AppLogger.log(FirebaseInstanceId$1.b(176, ""));
                ex.printStackTrace();
                loading.setVisibility(View.GONE);
                Toast.makeText(activity,
                        FirebaseInstanceId$1.b(122, ""),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            // A failed load only hides the spinner and shows a toast; the current screen stays as
            // it is.
            loading.setVisibility(View.GONE);
            Toast.makeText(activity,
                    FirebaseInstanceId$1.b(202, ""),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the email in AppSettings.accountEmail, then shows the subscription screen with its
     * four option rows bound to their SKU handlers. The views are looked up again here, and these
     * locals shadow the fields of the same names.
     */
    private void showActivateLayout(Activity activity, View settingsBottomSheet, String email,
                                    FirebaseFirestore db) {
        AppSettings.accountEmail = email;
        var activateLayout = (ViewGroup) settingsBottomSheet.findViewById(R.id.activateLayout);
        var mainConstraint = (ViewGroup) settingsBottomSheet.findViewById(R.id.mainConstraint);
        var subLayout = (ViewGroup) settingsBottomSheet.findViewById(R.id.subLayout);
        var loginLayout = (ViewGroup) settingsBottomSheet.findViewById(R.id.loginLayout);
        var registerLayout = (ViewGroup) settingsBottomSheet.findViewById(R.id.registerLayout);
        var sub2Layout = (ViewGroup) settingsBottomSheet.findViewById(R.id.sub2Layout);
        var sub3Layout = (ViewGroup) settingsBottomSheet.findViewById(R.id.sub3Layout);
        var sub4Layout = (ViewGroup) settingsBottomSheet.findViewById(R.id.sub4Layout);
        var sub5Layout = (ViewGroup) settingsBottomSheet.findViewById(R.id.sub5Layout);
        PopUpUtils.setScreenActive(mainConstraint, true);
        registerLayout.setVisibility(View.GONE);
        loginLayout.setVisibility(View.GONE);
        activateLayout.setVisibility(View.GONE);
        subLayout.setVisibility(View.VISIBLE);

        sub2Layout.requestFocus();
        sub2Layout.setOnClickListener(view -> onSkuOneClick(activity, view));
        sub3Layout.setOnClickListener(view -> onSkuTwoClick(activity, view));
        sub4Layout.setOnClickListener(view -> onSkuThreeClick(activity, view));
        sub5Layout.setOnClickListener(view -> onSkuFourClick(activity, view));
    }

    /**
     * Gives code outside the class a way to reach the private submitActivationKey; it passes every
     * argument through unchanged.
     */
    public static void dispatchActivationSubmit(AccountDialog accountDialog, EditText activateNicknameTextView,
                                                Activity activity, int[] maxDevices,
                                                DocumentSnapshot data, DocumentReference docRef,
                                                View settingsBottomSheet,
                                                FirebaseFirestore db, String email, View view) {
        accountDialog.submitActivationKey(activateNicknameTextView, activity, maxDevices,
                data, docRef, settingsBottomSheet, db, email, view);
    }

    /**
     * Gives code outside the class a way to reach the private onActivationDataLoaded; it passes
     * every argument through unchanged.
     */
    public static void dispatchActivationLoaded(AccountDialog accountDialog, ProgressBar loading,
                                                int[] maxDevices, int[] devicesFound,
                                                TextView activateDevicesTextView,
                                                Button activateButton,
                                                TextView activateErrorTextView,
                                                EditText activateNicknameTextView,
                                                Activity activity,
                                                DocumentReference docRef,
                                                View settingsBottomSheet,
                                                FirebaseFirestore db, String email,
                                                Task<DocumentSnapshot> task) {
        accountDialog.onActivationDataLoaded(loading, maxDevices, devicesFound, activateDevicesTextView, activateButton,
                activateErrorTextView, activateNicknameTextView, activity, docRef, settingsBottomSheet, db, email, task);
    }

    /**
     * Each of the four option rows starts billing for one of the SkuDetails stored in AppSettings;
     * this one uses the first, and a ParseException is caught and ignored.
     */
    private void onSkuOneClick(Activity activity, View view) {
        try {
            launchBillingFlow(AppSettings.skuOneDetails, activity);
        } catch (GooglePayHandler$ParseException e) {
        }
    }

    /**
     * Starts billing for the second stored SkuDetails.
     */
    private void onSkuTwoClick(Activity activity, View view) {
        try {
            launchBillingFlow(AppSettings.skuTwoDetails, activity);
        } catch (GooglePayHandler$ParseException e) {
        }
    }

    /**
     * Starts billing for the third stored SkuDetails.
     */
    private void onSkuThreeClick(Activity activity, View view) {
        try {
            launchBillingFlow(AppSettings.skuThreeDetails, activity);
        } catch (GooglePayHandler$ParseException e) {
        }
    }

    /**
     * Starts billing for the fourth stored SkuDetails.
     */
    private void onSkuFourClick(Activity activity, View view) {
        try {
            launchBillingFlow(AppSettings.skuFourDetails, activity);
        } catch (GooglePayHandler$ParseException e) {
        }
    }

    /**
     * Needs a ready billing client and non-null details; if either is missing, only a toast is
     * shown.
     */
    private void launchBillingFlow(SkuDetails mSkuDetails, Activity activity) {
        AppLogger.log(AttributeContextProto$1.b(218, "") + mSkuDetails);

        if (AppSettings.billingClient.isReady() && mSkuDetails != null) {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(mSkuDetails)
                    .build();
            // The response code is read but not used, and the outcome of the purchase is not
            // handled in this method.
            AppSettings.billingClient.launchBillingFlow(activity, billingFlowParams).getResponseCode();
        } else {
            Toast.makeText(activity,
                    AttributeContextProto$1.b(194, ""),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The spinner is hidden first; on success a long toast is shown, and the restart is posted to
     * the main looper 1500 ms later so the toast appears before the app restarts.
     */
    private static void onSaveComplete(ProgressBar loading, Activity activity, Task<Void> task) {
        loading.setVisibility(View.GONE);
        if (task.isSuccessful()) {
            var toast = Toast.makeText(activity,
                    AttributeContextProto$1.b(78, ""),
                    Toast.LENGTH_LONG);
            toast.show();
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                returnToMain(activity);
            }, 1500);
        } else {
            Toast.makeText(activity,
                    AttributeContextProto$1.b(-29, ""),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Leaves the dialog by handing the activity to PopUpUtils.restartApp.
     */
    private static void returnToMain(Activity activity) {
        PopUpUtils.restartApp(activity);
    }
}
