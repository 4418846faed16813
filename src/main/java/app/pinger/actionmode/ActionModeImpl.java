/*
 * Runs an action mode whose title, subtitle, custom view and menu are shown in the
 * ActionBarDelegate's context view. The mode counts as active only while the delegate's actionMode
 * points at it, and finish and invalidate do nothing otherwise. Menu clicks and mode changes come
 * back through MenuCallback and go to the ActionModeCallback. finish then sets that callback to
 * null, either destroying the mode at once or leaving it on the delegate for
 * ActionModeHideListener to destroy after the hide animation.
 */
package app.pinger.actionmode;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

import menu.MenuCallback;
import menu.MenuModel;
import mode.ActionModeBase;
import mode.ActionModeCallback;
import mode.ModeMenuInflater;

public final class ActionModeImpl extends ActionModeBase implements MenuCallback {
    public WeakReference customViewRef;
    public final ActionBarDelegate actionBar;
    public final Context context;
    public ActionModeCallback callback;
    public final MenuModel menu;

    public ActionModeImpl(ActionBarDelegate actionBar, Context context, ActionModeCallback callback) {
        this.actionBar = actionBar;
        this.context = context;
        this.callback = callback;
        MenuModel menuModel = new MenuModel(context);
        menuModel.itemDisplayMode = 1;
        this.menu = menuModel;
        // Registering this object as the menu's callback sends item clicks to onMenuItemSelected
        // and mode changes to onMenuModeChange.
        this.menu.callback = this;
    }

    @Override
    public final void finish() {
        ActionBarDelegate actionBar = this.actionBar;
        if (actionBar.actionMode != this) {
            return;
        }
        // With deferCallbacks set, onDestroy is put off by storing the mode and callback on the
        // delegate; otherwise it runs now, before the context view is closed.
        if (actionBar.deferCallbacks) {
            actionBar.pendingActionMode = this;
            actionBar.pendingCallback = this.callback;
        } else {
            this.callback.onDestroy(this);
        }
        // With the callback null, later menu clicks return false and onMenuModeChange returns
        // early.
        this.callback = null;
        actionBar.setContextVisible(false);
        ActionBarContextView actionBarContextView = actionBar.contextView;
        actionBarContextView.closeMode();
        // Restores the hide-on-scroll setting kept on the delegate; clearing actionMode last turns
        // any later finish or invalidate on this mode into a no-op.
        actionBar.overlayLayout.setHideOnContentScrollEnabled(actionBar.hideOnContentScrollEnabled);
        actionBar.actionMode = null;
    }

    @Override
    public final View getCustomView() {
        // The view is held weakly, so this returns null when it was never set or has been garbage
        // collected.
        WeakReference weakReference = this.customViewRef;
        if (weakReference != null) {
            return (View) weakReference.get();
        }
        return null;
    }

    @Override
    public final MenuModel getMenu() {
        return this.menu;
    }

    @Override
    public final MenuInflater getMenuInflater() {
        return new ModeMenuInflater(this.context);
    }

    @Override
    public final boolean onMenuItemSelected(MenuModel menuModel, MenuItem menuItem) {
        ActionModeCallback modeCallback = this.callback;
        return modeCallback != null && modeCallback.onItemClicked(this, menuItem);
    }

    @Override
    public final CharSequence getSubtitle() {
        return this.actionBar.contextView.getSubtitle();
    }

    @Override
    public final CharSequence getTitle() {
        return this.actionBar.contextView.getTitle();
    }

    @Override
    public final void invalidate() {
        ActionBarDelegate actionBarDelegate = this.actionBar;
        if (actionBarDelegate.actionMode != this) {
            return;
        }
        MenuModel menuModel = this.menu;
        // Menu updates are paused while the callback prepares the menu and resumed in finally, so
        // they resume even if onPrepare throws.
        menuModel.pauseUpdates();
        try {
            this.callback.onPrepare(this, menuModel);
        } finally {
            menuModel.resumeUpdates();
        }
    }

    @Override
    public final boolean isTitleOptional() {
        return this.actionBar.contextView.isTitleOptional();
    }

    @Override
    public final void setCustomView(View view) {
        this.actionBar.contextView.setCustomView(view);
        this.customViewRef = new WeakReference(view);
    }

    @Override
    public final void setSubtitle(int resId) {
        // Resource ids are resolved with the delegate's context and then handled like text.
        setSubtitle(this.actionBar.context.getResources().getString(resId));
    }

    @Override
    public final void setSubtitle(CharSequence charSequence) {
        this.actionBar.contextView.setSubtitle(charSequence);
    }

    @Override
    public final void setTitle(int resId) {
        setTitle(this.actionBar.context.getResources().getString(resId));
    }

    @Override
    public final void setTitle(CharSequence charSequence) {
        this.actionBar.contextView.setTitle(charSequence);
    }

    @Override
    public final void setTitleOptional(boolean titleOptional) {
        this.titleOptional = titleOptional;
        this.actionBar.contextView.setTitleOptional(titleOptional);
    }

    @Override
    public final void onMenuModeChange(MenuModel menuModel) {
        if (this.callback == null) {
            return;
        }
        invalidate();
        this.actionBar.contextView.showOverflowMenu();
    }
}
