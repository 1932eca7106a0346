/*
 * A Realm entity for one EPG source: a uuid, which EpgSourceManager deletes by, the guide's URL
 * and an enabled flag.
 */
package u8;

import io.realm.RealmObject;

/**
 * An EPG source: the address of an XMLTV guide.
 */
public class EpgSource extends RealmObject {

    private String uuid;
    private String url;
    private boolean enabled;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
