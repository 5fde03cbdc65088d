// Stand-in for the Firebase short dynamic link, which no registry serves here: the link and its
// preview link as computed by the link builder (a_2.b_2).
package com.google.firebase.c;

import android.net.Uri;

public final class c_2 {

    private final Uri shortLink;
    private final Uri previewLink;

    c_2(Uri shortLink, Uri previewLink) {
        this.shortLink = shortLink;
        this.previewLink = previewLink;
    }

    // The link to share.
    public Uri a() {
        return shortLink;
    }

    // The preview (flowchart) link.
    public Uri b() {
        return previewLink;
    }
}
