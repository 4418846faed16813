// Stand-in (AppCompat internals carried by the first commit): only the members its callers use.
package app.pinger.actionmode;

import android.content.Context;
import android.view.View;
import androidx.appcompat.widget.ActionBarContainer;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.ActionBarOverlayLayout;
import mode.ActionModeBase;
import mode.ActionModeCallback;

public class ActionBarDelegate {
    public Context context;
    public ActionBarOverlayLayout overlayLayout;
    public ActionBarContainer containerView;
    public ActionBarContextView contextView;
    public View contentView;
    public ActionModeImpl actionMode;
    public ActionModeBase pendingActionMode;
    public ActionModeCallback pendingCallback;
    public Object currentAnimation;
    public boolean translateContent;
    public boolean deferCallbacks;
    public boolean hideOnContentScrollEnabled;

    public void setContextVisible(boolean visible) {
        contextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
