/*
 * Stand-in for Realm's RealmObject (Realm's native library can't run here): the base of the model classes
 * kept by the in-memory store of io.realm.Realm.
 */
package io.realm;

import java.io.Serializable;

public abstract class RealmObject implements Serializable {

    transient boolean deleted;

    /** False once the object is deleted from the store. */
    public boolean isValid() {
        return !deleted;
    }
}
