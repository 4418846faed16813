// Stand-in (AppCompat internals carried by the first commit): only the members its callers use.
package menu;

import android.content.Context;

public final class MenuModel {
    public final Context context;
    public int itemDisplayMode;
    public MenuCallback callback;
    public boolean updatesPaused;

    public MenuModel(Context context) {
        this.context = context;
    }

    public void pauseUpdates() {
        updatesPaused = true;
    }

    // A submenu's root is its parent menu's root; a top menu is its own.
    public MenuModel rootMenu() {
        return this;
    }

    public void resumeUpdates() {
        updatesPaused = false;
    }
}
