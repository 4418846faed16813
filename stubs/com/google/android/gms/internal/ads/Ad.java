// Stand-in (library internal carried by the first commit in TaskRunner, code 14; no job of its own): EmojiCompat's
// MetadataRepo, a typeface and its metadata.
package com.google.android.gms.internal.ads;

import android.graphics.Typeface;

public class Ad {
    public final Typeface typeface;
    public final Object metadata;

    public Ad(Typeface typeface, Object metadata) {
        this.typeface = typeface;
        this.metadata = metadata;
    }
}
