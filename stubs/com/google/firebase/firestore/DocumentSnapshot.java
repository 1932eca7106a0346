/*
 * Stand-in for Cloud Firestore's DocumentSnapshot (not served here): a document's fields as read. A typed
 * getter throws when the field holds another type, as Firestore does.
 */
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {

    private final Map<String, Object> fields;

    DocumentSnapshot(Map<String, Object> fields) {
        this.fields = fields;
    }

    /** exists(). */
    public boolean d() {
        return fields != null;
    }

    /** contains(). */
    public boolean c(String field) {
        return fields != null && fields.containsKey(field);
    }

    public Object get(String field) {
        // A dotted name is looked up here as one flat key, whereas Firestore follows it into
        // nested maps.
        return fields == null ? null : fields.get(field);
    }

    private <T> T typed(String field, Class<T> type) {
        Object value = get(field);
        if (value != null && !type.isInstance(value)) {
            throw new RuntimeException("Field '" + field + "' is not a " + type.getName());
        }
        return type.cast(value);
    }

    /** getBoolean(). */
    public Boolean j(String field) {
        return typed(field, Boolean.class);
    }

    /** getString(). */
    public String s(String field) {
        return typed(field, String.class);
    }
}
