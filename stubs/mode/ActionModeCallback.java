// Stand-in (AppCompat internals carried by the first commit): only the members its callers use.
package mode;

import android.view.MenuItem;
import menu.MenuModel;

public interface ActionModeCallback {
    void onDestroy(ActionModeBase mode);

    boolean onItemClicked(ActionModeBase mode, MenuItem item);

    boolean onPrepare(ActionModeBase mode, MenuModel menu);
}
