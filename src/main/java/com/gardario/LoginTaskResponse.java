/*
 * Callback pair for a login task: the accepted accounts on success, or a message on failure.
 */
package com.gardario;

import java.util.ArrayList;

/**
 * Receives the result of {@link InfaValidateLoginTask}.
 */
public interface LoginTaskResponse {
    void onLoginSuccess(ArrayList<UserAccountModel> accounts);

    void onLoginFailed(String message);
}
