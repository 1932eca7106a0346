/* Stand-in for Cloud Firestore's DocumentReference (not served here): see FirebaseFirestore. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore.Node node;

    DocumentReference(FirebaseFirestore.Node node) {
        this.node = node;
    }

    /** collection(). */
    public CollectionReference i(String collection) {
        return new CollectionReference(node, collection);
    }

    /** set(): the document becomes these fields. */
    public Task<Void> u(Map<String, Object> fields) {
        node.fields = new HashMap<>(fields);
        // Completes at once, whereas Firestore's set() task completes only once the server accepts
        // the write.
        return Tasks.forResult(null);
    }

    /** update(): one field of an existing document. */
    public Task<Void> x(String field, Object value) {
        if (node.fields == null) {
            return Tasks.forException(new Exception("NOT_FOUND: No document to update"));
        }
        node.fields.put(field, value);
        return Tasks.forResult(null);
    }

    /** get(). */
    public Task<DocumentSnapshot> l() {
        return Tasks.forResult(new DocumentSnapshot(node.fields == null ? null : new HashMap<>(node.fields)));
    }
}
