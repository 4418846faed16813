// Stand-in (AppCompat internals carried by the first commit): only the members its callers use.
package viewsupport;

import android.view.View;
import androidx.core.view.ViewCompat;

public final class InsetsHelper {
    public static void requestApplyInsets(View view) {
        ViewCompat.requestApplyInsets(view);
    }
}
