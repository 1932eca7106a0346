/* Stand-in for Realm's CollectionChange (Realm's native library can't run here): one change of live results. */
package jd;

import io.realm.RealmResults;

public class a_2 {

    private final RealmResults<?> results;

    public a_2(RealmResults<?> results) {
        this.results = results;
    }

    /** getCollection(). */
    public RealmResults a() {
        return results;
    }
}
