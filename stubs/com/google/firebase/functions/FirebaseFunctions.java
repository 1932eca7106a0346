/*
 * Stand-in for Firebase Functions (not served here). Its one callable, the purchase check, answers
 * "not verified" (a failed call) unless a test sets verified.
 */
package com.google.firebase.functions;

public class FirebaseFunctions {

    private static FirebaseFunctions instance;

    /** What the purchase check answers; only a test sets it. */
    public boolean verified;

    public static FirebaseFunctions getInstance() {
        if (instance == null) {
            instance = new FirebaseFunctions();
        }
        return instance;
    }

    /** getHttpsCallable(). */
    public HttpsCallableReference h(String name) {
        // The name is ignored, so every name gives the same purchase check.
        return new HttpsCallableReference(this);
    }
}
