// Stand-in (AndroidX Core internals carried by the first commit): only the members its callers use.
package content;

import android.content.ClipData;
import android.view.ContentInfo;

public interface ContentInfoWrapper {
    ContentInfo getWrapped();

    int getSource();

    ClipData getClip();

    int getFlags();
}
