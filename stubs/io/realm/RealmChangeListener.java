/* Stand-in for Realm's RealmChangeListener (Realm's native library can't run here). */
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
