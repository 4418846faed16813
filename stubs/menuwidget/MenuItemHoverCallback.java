// Stand-in (AppCompat internals carried by the first commit): only the members its callers use.
package menuwidget;

import android.view.MenuItem;

import menu.MenuEntry;
import menu.MenuModel;

public interface MenuItemHoverCallback {
    void onItemHoverEnter(MenuModel menu, MenuEntry item);

    void onItemHoverExit(MenuModel menu, MenuItem item);
}
