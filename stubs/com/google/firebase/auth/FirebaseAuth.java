/*
 * Stand-in for Firebase Auth (not served here): accounts kept in memory. Creating an account fails on a taken
 * email, signing in fails on an unknown email or a wrong password. Answers are real gms Tasks.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {

    private static FirebaseAuth instance;
    private final Map<String, String> accounts = new HashMap<>();

    public static FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** signInWithEmailAndPassword(): the signed-in email. */
    public Task<String> k(String email, String password) {
        String known = accounts.get(email);
        if (known == null) {
            return Tasks.forException(new Exception("There is no user record corresponding to this identifier."));
        }
        if (!known.equals(password)) {
            return Tasks.forException(new Exception("The password is invalid or the user does not have a password."));
        }
        // Completes with the email, where Firebase Auth gives an AuthResult.
        return Tasks.forResult(email);
    }

    /** createUserWithEmailAndPassword(): the new account's email. */
    public Task<String> d(String email, String password) {
        if (accounts.containsKey(email)) {
            return Tasks.forException(new Exception("The email address is already in use by another account."));
        }
        // Any password is stored, even an empty one, whereas Firebase Auth rejects passwords under
        // six characters.
        accounts.put(email, password);
        return Tasks.forResult(email);
    }
}
