/* Stand-in for Firebase Functions' HttpsCallableReference (not served here): see FirebaseFunctions. */
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class HttpsCallableReference {

    private final FirebaseFunctions functions;

    HttpsCallableReference(FirebaseFunctions functions) {
        this.functions = functions;
    }

    /** call(): verified purchases answer true; others fail as the function does. */
    public Task<HttpsCallableResult> a(Object data) {
        // The data is ignored: the answer rests only on verified.
        if (!functions.verified) {
            return Tasks.forException(new Exception("not verified"));
        }
        return Tasks.forResult(new HttpsCallableResult(true));
    }
}
