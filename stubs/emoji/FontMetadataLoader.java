// Stand-in (library internal carried by the first commit in TaskRunner, code 14; no job of its own): EmojiCompat's font
// metadata loader, with a font to hand out.
package emoji;

import android.content.Context;

import loading.LoaderCallback;

public class FontMetadataLoader {
    public final Object lock = new Object();
    public LoaderCallback callback;
    public Context context;
    public FontResult font;

    public FontResult fetchFont() {
        return font;
    }

    public void cleanUp() {
        callback = null;
    }
}
