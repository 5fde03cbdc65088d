// Stand-in for the Firebase short dynamic link, which no registry serves here: the link and its
// preview link as computed by the link builder (DynamicLink.Builder).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public final class ShortDynamicLink {

    private final Uri shortLink;
    private final Uri previewLink;

    ShortDynamicLink(Uri shortLink, Uri previewLink) {
        this.shortLink = shortLink;
        this.previewLink = previewLink;
    }

    // The link to share.
    public Uri getShortLink() {
        return shortLink;
    }

    // The preview (flowchart) link.
    public Uri getPreviewLink() {
        return previewLink;
    }
}
