// Stand-in (AppCompat internals carried by the first commit): only the members its callers use.
package delegate;

import menu.MenuModel;

public class PanelState {
    public MenuModel menu;
    public int featureId;
}
