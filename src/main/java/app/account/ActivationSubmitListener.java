/*
 * Click listener for the activate button that stores, when built, everything the activation step
 * needs. On click it passes all of it unchanged, with the clicked view, to
 * AccountDialog.dispatchActivationSubmit and does no work of its own.
 */
package app.account;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

/**
 * The activate button: hands the activation key to the account dialog.
 */
public class ActivationSubmitListener implements View.OnClickListener {

    private final AccountDialog accountDialog;
    private final EditText key;
    private final Activity activity;
    /**
     * An array rather than an int, so the dispatch and whoever built this listener share one
     * mutable slot; no copy is made here.
     */
    private final int[] maxDevices;
    private final DocumentSnapshot data;
    private final DocumentReference docRef;
    private final View rootView;
    private final FirebaseFirestore db;
    private final String email;

    public ActivationSubmitListener(AccountDialog accountDialog, EditText key, Activity activity, int[] maxDevices,
                                    DocumentSnapshot data, DocumentReference docRef, View rootView,
                                    FirebaseFirestore db, String email) {
        this.accountDialog = accountDialog;
        this.key = key;
        this.activity = activity;
        this.maxDevices = maxDevices;
        this.data = data;
        this.docRef = docRef;
        this.rootView = rootView;
        this.db = db;
        this.email = email;
    }

    @Override
    public void onClick(View view) {
        // key is passed as the EditText itself, not its text, so the dispatch sees whatever the
        // user has typed by the time of the click.
        AccountDialog.dispatchActivationSubmit(accountDialog, key, activity, maxDevices, data, docRef, rootView, db,
                email, view);
    }
}
