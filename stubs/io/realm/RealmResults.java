/*
 * Stand-in for Realm's RealmResults (Realm's native library can't run here): a live List of a query's
 * objects, refreshed after each commit, when its change listeners and changeset observers are told.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.realm.rx.CollectionChange;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final RealmQuery<E> query;
    private List<E> items = new ArrayList<>();
    private boolean loaded;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();

    RealmResults(Realm realm, RealmQuery<E> query) {
        this.realm = realm;
        this.query = query;
        realm.track(this);
    }

    void load() {
        items = query.evaluate();
        loaded = true;
    }

    void refresh() {
        load();
        for (RealmChangeListener<RealmResults<E>> listener : new ArrayList<>(listeners)) {
            listener.onChange(this);
        }
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /**
     * This works outside a transaction, unlike Realm, which throws IllegalStateException there.
     * Other results keep the deleted objects until the next refresh.
     */
    public boolean deleteAllFromRealm() {
        boolean any = !items.isEmpty();
        for (E object : items) {
            realm.delete(object);
        }
        items = new ArrayList<>();
        return any;
    }

    /** Sets the field on every object. */
    public void setBoolean(String fieldName, boolean value) {
        java.lang.reflect.Field f = RealmQuery.field(query.type, fieldName);
        for (E object : items) {
            try {
                // No write transaction is needed here, unlike Realm.
                f.setBoolean(object, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isValid() {
        return !realm.isClosed();
    }

    /** The results now and after each change. */
    public Observable<CollectionChange<RealmResults<E>>> asChangesetObservable() {
        return Observable.create(emitter -> {
            RealmChangeListener<RealmResults<E>> listener = r -> emitter.onNext(new CollectionChange<>(r));
            if (loaded) {
                emitter.onNext(new CollectionChange<>(this));
            }
            addChangeListener(listener);
            emitter.setCancellable(() -> listeners.remove(listener));
        });
    }
}
