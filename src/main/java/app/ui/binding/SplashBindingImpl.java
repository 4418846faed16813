package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;

public final class SplashBindingImpl extends SplashBinding {

    // view id -> index in the mapped views array
    public static final SparseIntArray viewIds = new SparseIntArray();
    /**
     * No initializer, so the flags start at 0 and hasPendingBindings() returns false from construction.
     */
    public long mDirtyFlags;

    static {
        viewIds.put(2131296699, 1);
        viewIds.put(2131296298, 2);
        // The largest index is 4, one per mapped id. Index 0 is kept for the root.
        viewIds.put(2131296870, 3);
        viewIds.put(2131296515, 4);
    }

    // Clears the dirty flags; no variables are bound.
    @Override
    public final void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        // Same lock as executeBindings(), so a reset from another thread is seen here.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public SplashBindingImpl(View v, AppCompatButton actionButton, ProgressBar progressBar) {
        // Both views are passed through unchanged, in the base's parameter order.
        super(v,
                actionButton,
                progressBar
        );
    }
}
