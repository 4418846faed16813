// Stand-in for androidx.core's ResourcesCompat.FontCallback (library internals carried by the first commit): only the members its callers use.
package emoji;

import android.graphics.Typeface;

public interface FontCallback {
    void onFontLoaded(Typeface typeface);
}
