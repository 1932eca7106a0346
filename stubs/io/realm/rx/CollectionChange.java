/* Stand-in for Realm's CollectionChange (Realm's native library can't run here): one change of live results. */
package io.realm.rx;

public class CollectionChange<E> {

    private final E collection;

    public CollectionChange(E collection) {
        this.collection = collection;
    }

    public E getCollection() {
        return collection;
    }
}
