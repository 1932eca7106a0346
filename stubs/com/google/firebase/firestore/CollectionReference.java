/* Stand-in for Cloud Firestore's CollectionReference (not served here): see FirebaseFirestore. */
package com.google.firebase.firestore;

public class CollectionReference {

    private final FirebaseFirestore.Node parent;
    private final String name;

    CollectionReference(FirebaseFirestore.Node parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    /** document(). */
    public DocumentReference v(String id) {
        return new DocumentReference(parent.child(name, id));
    }
}
