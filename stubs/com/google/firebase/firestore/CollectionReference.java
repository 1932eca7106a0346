/* Stand-in for Cloud Firestore's CollectionReference (not served here): see FirebaseFirestore. */
package com.google.firebase.firestore;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore.Node parent, String name) {
        super(parent, name, null);
    }

    /** document(). */
    public DocumentReference v(String id) {
        // No path check here, unlike Firestore, which throws on an empty id.
        return new DocumentReference(parent.child(name, id));
    }
}
