/* Stand-in for Firebase Functions' HttpsCallableResult (not served here): the data a callable answered. */
package com.google.firebase.functions;

public class HttpsCallableResult {

    private final Object data;

    HttpsCallableResult(Object data) {
        this.data = data;
    }

    /** getData(). */
    public Object a() {
        return data;
    }
}
