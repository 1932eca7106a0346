/*
 * Captures the activation page's views and state. When the user document load finishes, it passes
 * all of them, with the task, to AccountDialog.dispatchActivationLoaded. The listener decides
 * nothing itself: success and failure both arrive as the task, so the dispatcher must check the
 * outcome.
 */
package app.account;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

/**
 * Hands the loaded user document to the account dialog's activation page.
 */
public class ActivationLoadListener implements OnCompleteListener<DocumentSnapshot> {

    private final AccountDialog accountDialog;
    private final ProgressBar loading;
    /**
     * The arrays are held by reference, so values the dispatcher writes into them are seen by
     * everyone holding the same arrays.
     */
    private final int[] maxDevices;
    private final int[] devicesFound;
    private final TextView devicesText;
    private final Button activate;
    private final TextView errorText;
    private final EditText nickname;
    private final Activity activity;
    /**
     * Handed on unchanged with the other captured values.
     */
    private final DocumentReference docRef;
    private final View rootView;
    private final FirebaseFirestore db;
    private final String email;

    public ActivationLoadListener(AccountDialog accountDialog, ProgressBar loading, int[] maxDevices, int[] devicesFound,
                                  TextView devicesText, Button activate, TextView errorText, EditText nickname,
                                  Activity activity, DocumentReference docRef, View rootView, FirebaseFirestore db,
                                  String email) {
        this.accountDialog = accountDialog;
        this.loading = loading;
        this.maxDevices = maxDevices;
        this.devicesFound = devicesFound;
        this.devicesText = devicesText;
        this.activate = activate;
        this.errorText = errorText;
        this.nickname = nickname;
        this.activity = activity;
        this.docRef = docRef;
        this.rootView = rootView;
        this.db = db;
        this.email = email;
    }

    @Override
    public void onComplete(Task<DocumentSnapshot> task) {
        // The argument order must match the dispatcher's parameters. Several share a type, such as
        // the two TextViews, so swapping them would still compile.
        AccountDialog.dispatchActivationLoaded(accountDialog, loading, maxDevices, devicesFound, devicesText, activate,
                errorText, nickname, activity, docRef, rootView, db, email, task);
    }
}
