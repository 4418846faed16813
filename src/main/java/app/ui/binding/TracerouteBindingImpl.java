package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Same view table and constructor shape as PingBindingImpl. Here the views land in
 * TracerouteBinding's fields.
 */
public final class TracerouteBindingImpl extends TracerouteBinding {

    // view id -> index in the mapped views array
    public static final SparseIntArray viewIds = new SparseIntArray();
    /**
     * No initializer, so the flags start at 0 and hasPendingBindings() returns false until they are set.
     */
    public long mDirtyFlags;

    static {
        viewIds.put(2131296834, 1);
        viewIds.put(2131296533, 2);
        viewIds.put(2131296553, 3);
        viewIds.put(2131296598, 4);
        viewIds.put(2131296362, 5);
        viewIds.put(2131296360, 6);
        viewIds.put(2131296361, 7);
        viewIds.put(2131296568, 8);
        viewIds.put(2131296485, 9);
        // This entry is the only one that differs from PingBindingImpl's table.
        viewIds.put(2131296399, 10);
        viewIds.put(2131296793, 11);
        viewIds.put(2131296863, 12);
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
        // Reads under the lock executeBindings() uses to clear the flags.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public TracerouteBindingImpl(
            View v,
            TemplateView nativeAdContainer,
            RelativeLayout adProgressBar,
            TextView adRaterView,
            AppCompatButton actionButton,
            TextInputEditText loading,
            ImageButton menuButton,
            ImageView adStoreView,
            RelativeLayout adMediaView,
            ScrollView udateView,
            TextView textInputLayout) {
        // Passed in declared order to TracerouteBinding. There nativeAdContainer becomes
        // nativeAdView and udateView becomes scrollView, matched by position only.
        super(v,
                nativeAdContainer,
                adProgressBar,
                adRaterView,
                actionButton,
                loading,
                menuButton,
                adStoreView,
                adMediaView,
                udateView,
                textInputLayout
        );
    }
}
