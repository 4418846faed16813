// Stand-in (AppCompat internals carried by the first commit): only the members its callers use.
package delegate;

import android.view.Window;

import menu.MenuModel;

public abstract class ActivityDelegate {
    public PanelState[] panels;
    public boolean hasActionBar;
    public Window window;
    public boolean destroyed;

    public abstract void callOnPanelClosed(int featureId, PanelState panel, MenuModel menu);

    public abstract void closePanel(PanelState panel, boolean allMenusAreClosing);
}
