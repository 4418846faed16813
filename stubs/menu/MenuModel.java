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

    public void resumeUpdates() {
        updatesPaused = false;
    }
}
