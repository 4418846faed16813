package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.textview.MaterialTextView;

public final class SpeedTestResultBindingImpl extends SpeedTestResultBinding {

    // view id -> index in the mapped views array
    public static final SparseIntArray viewIds = new SparseIntArray();
    /**
     * No initializer, so the flags start at 0 and hasPendingBindings() is false from construction.
     */
    public long mDirtyFlags;

    static {
        // The largest index here is 11. Index 0 is kept for the root, matching the other tables.
        viewIds.put(2131296834, 1);
        viewIds.put(2131296533, 2);
        viewIds.put(2131296603, 3);
        viewIds.put(2131296643, 4);
        viewIds.put(2131296642, 5);
        viewIds.put(2131296641, 6);
        viewIds.put(2131296644, 7);
        viewIds.put(2131296356, 8);
        viewIds.put(2131296362, 9);
        viewIds.put(2131296360, 10);
        viewIds.put(2131296361, 11);
        viewIds.put(2131296864, 12);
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
        // Same lock as executeBindings(), so a reset made elsewhere is visible.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // UI
    public SpeedTestResultBindingImpl(
            View v,
            TemplateView nativeAdView,
            RelativeLayout rootLayout,
            TextView titleView,
            ImageButton closeButton,
            MaterialTextView downloadView,
            MaterialTextView jitterView,
            MaterialTextView pingView,
            MaterialTextView uploadView,
            TextView testAgainView
    ) {
        // Passed straight through in declared order; the same-typed views keep their meaning only
        // by position.
        super(v,
                nativeAdView,
                rootLayout,
                titleView,
                closeButton,
                downloadView,
                jitterView,
                pingView,
                uploadView,
                testAgainView
        );
    }
}
