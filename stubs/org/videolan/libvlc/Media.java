/* Stand-in for LibVLC's Media (its native player can't run here): a stream address and its options. */
package org.videolan.libvlc;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class Media {

    private final Uri uri;
    private final List<String> options = new ArrayList<>();

    public Media(LibVLC libVlc, Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public void addOption(String option) {
        // The options are stored but never applied.
        options.add(option);
    }

    public void release() {
    }
}
