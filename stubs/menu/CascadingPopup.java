// Stand-in (AppCompat internals carried by the first commit): only the members its callers use.
package menu;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class CascadingPopup {
    public final Handler handler;
    public final List showingMenus = new ArrayList();

    public CascadingPopup(Handler handler) {
        this.handler = handler;
    }
}
