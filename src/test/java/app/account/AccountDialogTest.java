/*
 * Robolectric tests of the account dialog, opened from AppSettings' side menu. They cover
 * registration, sign-in, stepping back to the main page, the activation page, subscriptions and
 * purchase verification. Each test seeds the Firebase auth, document store and functions objects,
 * drives the dialog by clicking and typing, and then idles the main looper so queued callbacks
 * finish. Only after that does it check visibilities, toasts and static AppSettings fields.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;
import com.paultv.implayer.v28.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import main.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class AccountDialogTest {

    private AppSettings activity;
    private Dialog dialog;

    @Before
    public void noDocuments() throws Exception {
        FirebaseFirestore.load("{}");
        FirebaseFunctions.getInstance().verified = false;
    }

    /** The user's document; its field names are hidden, so every field stands under "". */
    private static void userDocument(String email, String value) throws Exception {
        // The value goes into the JSON as it stands. The tests pass "true", which leads to the
        // activation page after sign-in, or "false", which leads to the subscriptions.
        FirebaseFirestore.load("{\"\": {\"\": {\"/\": {\"" + email + "\": {\"\": " + value + "}}}}}");
    }

    private void openAccount() {
        // Builds a fresh activity on each call, so a test that opens the account twice works with
        // the second activity and its dialog. Child 3 of sideMenu opens the account, and the
        // latest dialog is the one just opened.
        activity = Robolectric.buildActivity(AppSettings.class).setup().visible().get();
        ((ViewGroup) activity.findViewById(R.id.sideMenu)).getChildAt(3).performClick();
        dialog = ShadowDialog.getLatestDialog();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so asynchronous answers arrive before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private int visibility(int id) {
        return dialog.findViewById(id).getVisibility();
    }

    private void logIn(String email, String password) {
        // Opens the login page, fills both fields, presses login and waits for the answer.
        dialog.findViewById(R.id.loginAndActivate).performClick();
        type(R.id.loginUsername, email);
        type(R.id.loginPassword, password);
        dialog.findViewById(R.id.login).performClick();
        idle();
    }

    @Test
    public void registerChecksItsFieldsCreatesTheAccountAndRefusesATakenEmail() throws Exception {
        openAccount();
        dialog.findViewById(R.id.buy).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.registerLayout));

        type(R.id.registerUsername, "new@example.org");
        // The first press comes with no passwords and the next with two that differ. Neither
        // starts loading, and the check below still fails for secret1.
        dialog.findViewById(R.id.register).performClick();
        type(R.id.registerPasssword, "secret1");
        type(R.id.registerPassword2, "secret2");
        dialog.findViewById(R.id.register).performClick();
        assertEquals(View.GONE, visibility(R.id.loading));
        assertFalse(FirebaseAuth.getInstance().k("new@example.org", "secret1").isSuccessful());

        // With matching passwords the registration goes through, and the same check that failed
        // above now succeeds.
        type(R.id.registerPassword2, "secret1");
        dialog.findViewById(R.id.register).performClick();
        idle();
        assertTrue(FirebaseAuth.getInstance().k("new@example.org", "secret1").isSuccessful());
        // the user document is saved; its hidden field names all fall on "", the last value written wins
        assertEquals("new@example.org", FirebaseFirestore.getInstance().a("").v("").i("").v("new@example.org")
                .l().getResult().s(""));

        // Registering the same email again is refused, with the auth error text shown in
        // registerText.
        dialog.findViewById(R.id.register).performClick();
        idle();
        assertEquals("The email address is already in use by another account.",
                ((TextView) dialog.findViewById(R.id.registerText)).getText().toString());
    }

    @Test
    public void loginRefusesAWrongPasswordAndStepsBack() throws Exception {
        FirebaseAuth.getInstance().d("viewer@example.org", "secret");
        userDocument("viewer@example.org", "false");
        openAccount();

        // A wrong password shows the auth error as a toast and leaves the login page open.
        logIn("viewer@example.org", "wrong");
        assertEquals("The password is invalid or the user does not have a password.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(R.id.loginLayout));

        // loginBack returns to the main page.
        dialog.findViewById(R.id.loginBack).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.mainLayout));
        assertEquals(View.GONE, visibility(R.id.loginLayout));

        logIn("viewer@example.org", "secret");
        assertEquals(View.VISIBLE, visibility(R.id.subLayout));
        // A back key event with ACTION_UP alone leaves the subscription page for the main page.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, visibility(R.id.subLayout));
        assertEquals(View.VISIBLE, visibility(R.id.mainLayout));
    }

    @Test
    public void loginTakesThePasswordAsRegisterStoredIt() throws Exception {
        openAccount();
        dialog.findViewById(R.id.buy).performClick();
        type(R.id.registerUsername, "harbour@example.org");
        type(R.id.registerPasssword, "Harbour#55");
        type(R.id.registerPassword2, "Harbour#55");
        dialog.findViewById(R.id.register).performClick();
        idle();
        // The document is seeded after registering. Then a fresh activity signs in with the exact
        // password typed at registration, capitals and # included, and reaching subLayout shows it
        // matched.
        userDocument("harbour@example.org", "false");
        openAccount();
        logIn("harbour@example.org", "Harbour#55");
        assertEquals(View.VISIBLE, visibility(R.id.subLayout));
    }

    @Test
    public void activationPageOpensButTheHiddenDeviceFieldsStopTheCount() throws Exception {
        FirebaseAuth.getInstance().d("active@example.org", "secret");
        userDocument("active@example.org", "true");
        openAccount();

        logIn("active@example.org", "secret");
        assertEquals(View.VISIBLE, visibility(R.id.activateLayout));
        assertEquals(View.GONE, visibility(R.id.loading));
        // Loading has finished, yet the device count text stays empty.
        assertEquals("", ((TextView) dialog.findViewById(R.id.activateDevicesText)).getText().toString());
    }

    @Test
    public void subscriptionsFindTheBillingClientNotReady() throws Exception {
        FirebaseAuth.getInstance().d("buyer@example.org", "secret");
        userDocument("buyer@example.org", "false");
        openAccount();
        logIn("buyer@example.org", "secret");
        // A successful sign-in leaves the email in the static AppSettings.accountEmail.
        assertEquals("buyer@example.org", AppSettings.accountEmail);

        // Counts toasts before the click, so exactly one new toast must follow it.
        int toasts = ShadowToast.shownToastCount();
        dialog.findViewById(R.id.sub2Layout).performClick();
        // The billing client is not ready, and the click answers with a single toast.
        assertFalse(AppSettings.billingClient.isReady());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void purchasesAreSentForVerification() throws Exception {
        FirebaseAuth.getInstance().d("payer@example.org", "secret");
        userDocument("payer@example.org", "true");
        openAccount();
        logIn("payer@example.org", "wrong");
        // The wrong password above leaves no one signed in, so the email is set directly for the
        // purchase to be tied to.
        AppSettings.accountEmail = "payer@example.org";
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"com.paultv.implayer.v28\","
                + "\"productId\":\"sub_1m\",\"purchaseToken\":\"token\",\"purchaseState\":1}", "signature");
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();

        activity.onPurchasesUpdated(ok, Collections.singletonList(purchase));
        // While verification runs, subLoading shows and the subscriptions are hidden.
        assertEquals(View.VISIBLE, visibility(R.id.subLoading));
        assertEquals(View.GONE, visibility(R.id.sub2Layout));
        idle();
        // not verified: the subscriptions come back
        assertEquals(View.GONE, visibility(R.id.subLoading));
        assertEquals(View.VISIBLE, visibility(R.id.sub2Layout));
        assertEquals(View.GONE, visibility(R.id.activateLayout));

        // The same purchase again, now with verification answering yes, opens the activation page.
        FirebaseFunctions.getInstance().verified = true;
        activity.onPurchasesUpdated(ok, Collections.singletonList(purchase));
        idle();
        assertEquals(View.VISIBLE, visibility(R.id.activateLayout));
    }
}
