// Stand-in (AppCompat internals carried by the first commit): only the members its callers use.
package runner;

import menu.MenuEntry;
import menu.MenuInfo;
import menu.MenuModel;

/**
 * The cascading menu's delayed hover action: opens the hovered item's submenu.
 */
public final class DelayedAction implements Runnable {
    public final Object popup;
    public final MenuInfo next;
    public final MenuEntry item;
    public final MenuModel menu;
    public final int kind;

    public DelayedAction(Object popup, MenuInfo next, MenuEntry item, MenuModel menu, int kind) {
        this.popup = popup;
        this.next = next;
        this.item = item;
        this.menu = menu;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
