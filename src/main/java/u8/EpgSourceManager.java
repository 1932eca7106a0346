/*
 * Deletes EPG sources by uuid in a write transaction on the realm it was given, tells the user
 * with a toast, and then runs an optional callback.
 */
package u8;

import android.widget.Toast;

import com.paultv.implayer.v28.R;

import io.realm.Realm;
import main.AppSettings;

/**
 * Removes EPG sources from the store.
 */
public class EpgSourceManager {

    private final Realm realm;

    public EpgSourceManager(Realm realm) {
        this.realm = realm;
    }

    /** Removes the source with this uuid, then runs {@code onRemoved} when given. */
    public void remove(String uuid, Runnable onRemoved, AppSettings activity) {
        // Removes every row with this uuid. When none matches, nothing is deleted, yet the toast
        // below still shows.
        realm.executeTransaction(r -> r.where(EpgSource.class).equalTo("uuid", uuid).findAll().deleteAllFromRealm());
        Toast.makeText(activity, R.string.epg_source_removed, Toast.LENGTH_SHORT).show();
        if (onRemoved != null) {
            onRemoved.run();
        }
    }
}
