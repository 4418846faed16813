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

public final class PingBindingImpl extends PingBinding {

    // view id -> index in the mapped views array
    public static final SparseIntArray viewIds = new SparseIntArray();
    /**
     * No initializer, so the flags start at 0 and hasPendingBindings() returns false from construction.
     */
    public long mDirtyFlags;

    static {
        // Identical to TracerouteBindingImpl's table except at index 10.
        viewIds.put(2131296834, 1);
        viewIds.put(2131296533, 2);
        viewIds.put(2131296553, 3);
        viewIds.put(2131296598, 4);
        viewIds.put(2131296362, 5);
        viewIds.put(2131296360, 6);
        viewIds.put(2131296361, 7);
        viewIds.put(2131296568, 8);
        viewIds.put(2131296485, 9);
        viewIds.put(2131296398, 10);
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
        // Same lock as executeBindings(), so a reset from another thread is seen.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The views are already found by the caller. Arguments go to PingBinding in the order
     * declared here. Two RelativeLayouts and two TextViews share types, so swapping either pair
     * compiles but binds the wrong view.
     */
    public PingBindingImpl(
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
