/*
 * Attaches a click handler to the login button of the dialog held in
 * DialogFactoryUtils.loginDialog. Each click builds a user from the two text fields and runs a new
 * InfaValidateLoginTask with it. On success, the first account of type xc switches AppSettings
 * into managed XC mode with that account's URL, and the dialog closes. On failure, the message
 * appears in the dialog.
 */
package com.gardario.core;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.gardario.InfaValidateLoginTask;
import com.gardario.LoginTaskResponse;
import com.gardario.UserAccountModel;
import com.paultv.implayer.v28.R;

import java.util.ArrayList;

import main.AppSettings;
import utils.DialogFactoryUtils;

/**
 * The portal sign-in dialog's login button: checks the typed account with the sign-in portal; the first XC panel
 * that accepts it becomes the add dialog's managed XC server.
 */
public class InfaHandler {

    public static void initLoginBtn(Activity activity) {
        // The dialog must already exist and contain these views when this is called; the text
        // fields are read only at click time.
        Dialog dialog = DialogFactoryUtils.loginDialog;
        TextView message = dialog.findViewById(R.id.loginMessage);
        dialog.findViewById(R.id.login).setOnClickListener(v -> {
            UserAccountModel user = new UserAccountModel();
            user.username = ((EditText) dialog.findViewById(R.id.loginUsername)).getText().toString();
            user.password = ((EditText) dialog.findViewById(R.id.loginPassword)).getText().toString();
            InfaValidateLoginTask task = new InfaValidateLoginTask();
            task.init(activity, new LoginTaskResponse() {
                @Override
                public void onLoginSuccess(ArrayList<UserAccountModel> accounts) {
                    for (UserAccountModel account : accounts) {
                        // Only the first xc account is used; when none is xc the dialog still
                        // closes and managed mode keeps its earlier values.
                        if (account.accountType.equals("xc")) {
                            AppSettings.xcManagedMode = true;
                            AppSettings.xcManagedUrl = account.url;
                            break;
                        }
                    }
                    dialog.dismiss();
                }

                @Override
                public void onLoginFailed(String text) {
                    message.setText(text);
                }
            }, user);
            task.execute();
        });
    }
}
