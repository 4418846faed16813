// Stand-in (library internal carried by the first commit in TaskRunner, code 14; no job of its own): EmojiCompat's loader callback.
package loading;

import com.google.android.gms.internal.ads.Ad;

public interface LoaderCallback {
    void onLoaded(Ad metadata);

    void onFailed(Throwable error);
}
