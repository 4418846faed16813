/*
 * Binds one layout. The public constructor maps the view hierarchy into a 14-slot array using
 * viewIds. The private constructor passes ten of those views to MainBinding, clears the root's
 * tag, registers the root and schedules a rebind. mDirtyFlags marks pending work, and
 * executeBindings only resets it because no variables are bound.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.card.MaterialCardView;

public final class MainBindingImpl extends MainBinding {

    // view id -> index in the mapped views array
    public static final SparseIntArray viewIds = new SparseIntArray();
    /**
     * Holds -1 from field initialization until the constructor stores 1. Either nonzero value
     * makes hasPendingBindings() return true.
     */
    public long mDirtyFlags = -1L;

    static {
        viewIds.put(2131296834, 1);
        viewIds.put(2131296556, 2);
        viewIds.put(2131296555, 3);
        viewIds.put(2131296554, 4);
        viewIds.put(2131296602, 5);
        viewIds.put(2131296605, 6);
        viewIds.put(2131296598, 7);
        viewIds.put(2131296362, 8);
        viewIds.put(2131296360, 9);
        viewIds.put(2131296361, 10);
        viewIds.put(2131296604, 11);
        viewIds.put(2131296601, 12);
        viewIds.put(2131296600, 13);
    }

    public MainBindingImpl(View v) {
        // 14 is the array size. Index 0 is absent from viewIds and is read as the root
        // ConstraintLayout, and the thirteen ids fill indexes 1 to 13.
        this(v, mapBindings(v, 14, viewIds));
    }

    // The layout's views are mapped once and handed to the base binding.
    private MainBindingImpl(View v, Object[] bindings) {
        // Indexes 1, 2 and 7 are mapped but not passed on, so those views get no field in
        // MainBinding.
        super(v,
                (TemplateView) bindings[9],
                (RelativeLayout) bindings[10],
                (TextView) bindings[8],
                (ImageView) bindings[4],
                (ImageView) bindings[3],
                (MaterialCardView) bindings[13],
                (MaterialCardView) bindings[12],
                (MaterialCardView) bindings[5],
                (MaterialCardView) bindings[11],
                (MaterialCardView) bindings[6]
        );
        ((ConstraintLayout) bindings[0]).setTag(null);

        setRootTag(v);
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings() return true.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        // Read under the lock executeBindings() uses to clear it.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    // Clears the dirty flags; no variables are bound.
    @Override
    public final void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
