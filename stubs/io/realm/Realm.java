/*
 * Stand-in for Realm (its native library can't run here): an in-memory store, one list per model class,
 * saved to one file in the app's files dir at the end of every transaction and read back on open.
 * executeTransaction runs a transaction now; executeTransactionAsync runs it later on the main looper.
 * Live results and their listeners are refreshed after each commit.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static File file;
    private static Realm instance;

    final HashMap<String, ArrayList<RealmObject>> data;
    private final List<WeakReference<RealmResults<?>>> live = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean closed;

    @SuppressWarnings("unchecked")
    private Realm() {
        HashMap<String, ArrayList<RealmObject>> saved = new HashMap<>();
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                saved = (HashMap<String, ArrayList<RealmObject>>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("Can't read " + file, e);
            }
        }
        data = saved;
    }

    public static void init(Context context) {
        File dbFile = new File(context.getFilesDir(), "default.realm");
        if (!dbFile.equals(file)) {
            file = dbFile;
            instance = null;
        }
    }

    public static Realm getDefaultInstance() {
        // Once closed, the instance is replaced by a new one read back from the file, so objects
        // and results taken from the closed one no longer belong to the store.
        if (instance == null || instance.closed) {
            instance = new Realm();
        }
        return instance;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(this, type);
    }

    /** Adds an object to the store. */
    public void insert(RealmObject object) {
        // No open transaction is needed here, unlike Realm, which throws IllegalStateException
        // outside a write transaction.
        data.computeIfAbsent(object.getClass().getName(), k -> new ArrayList<>()).add(object);
    }

    /** Runs the transaction now, then saves and refreshes live results. */
    public void executeTransaction(Transaction transaction) {
        // If the transaction throws, its changes stay in memory without being saved, whereas Realm
        // cancels the transaction and rolls them back.
        transaction.execute(this);
        commit();
    }

    /** Runs the transaction later on the main looper. */
    public void executeTransactionAsync(Transaction transaction) {
        later(() -> executeTransaction(transaction));
    }

    void later(Runnable work) {
        main.post(() -> {
            if (!closed) {
                work.run();
            }
        });
    }

    List<RealmObject> table(Class<?> type) {
        return data.getOrDefault(type.getName(), new ArrayList<>());
    }

    void delete(RealmObject object) {
        table(object.getClass()).remove(object);
        object.deleted = true;
    }

    void track(RealmResults<?> results) {
        live.add(new WeakReference<>(results));
    }

    private void commit() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(data);
        } catch (IOException e) {
            throw new IllegalStateException("Can't write " + file, e);
        }
        later(() -> {
            live.removeIf(ref -> ref.get() == null);
            for (WeakReference<RealmResults<?>> ref : new ArrayList<>(live)) {
                RealmResults<?> results = ref.get();
                if (results != null) {
                    results.refresh();
                }
            }
        });
    }
}
