/*
 * Settles the ActionBarDelegate's state when an action bar animation ends. Action 0 completes
 * hiding: it resets translations, hides the container, clears the current animation, delivers a
 * destroy callback that ActionModeImpl.finish deferred, and asks the overlay layout to apply
 * insets again. Any other action only clears the animation and lays the container out again.
 */
package app.pinger.actionmode;

import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import animation.AnimationEndListener;
import mode.ActionModeCallback;
import viewsupport.InsetsHelper;

public final class ActionModeHideListener extends AnimationEndListener {
    public final int action;
    public final ActionBarDelegate actionBar;

    public ActionModeHideListener(ActionBarDelegate actionBar, int action) {
        this.action = action;
        this.actionBar = actionBar;
    }

    @Override
    public final void onFinished() {
        ActionBarDelegate actionBar = this.actionBar;
        switch (action) {
            case 0:
                {
                    if (actionBar.translateContent) {
                        View contentView = actionBar.contentView;
                        if (contentView != null) {
                            contentView.setTranslationY(0.0F);
                            actionBar.containerView.setTranslationY(0.0F);
                        }
                    }
                    // 8 is View.GONE.
                    actionBar.containerView.setVisibility(8);
                    actionBar.containerView.setTransitioning(false);
                    actionBar.currentAnimation = null;
                    // ActionModeImpl.finish stores the mode and its callback here when
                    // deferCallbacks is set, so onDestroy runs only after the hide animation ends;
                    // both are cleared so it is delivered once.
                    ActionModeCallback pendingCallback = actionBar.pendingCallback;
                    if (pendingCallback != null) {
                        pendingCallback.onDestroy(actionBar.pendingActionMode);
                        actionBar.pendingActionMode = null;
                        actionBar.pendingCallback = null;
                    }
                    ActionBarOverlayLayout overlayLayout = actionBar.overlayLayout;
                    if (overlayLayout != null) {
                        InsetsHelper.requestApplyInsets(overlayLayout);
                    }
                    return;
                }
            default:
                actionBar.currentAnimation = null;
                actionBar.containerView.requestLayout();
                return;
        }
    }
}
