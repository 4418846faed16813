package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.ads.nativetemplates.TemplateView;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

public final class HowToUseBindingImpl extends HowToUseBinding {

    // view id -> index in the mapped views array
    public static final SparseIntArray viewIds = new SparseIntArray();
    /**
     * Field initializers run only after super() returns. This -1 is set then and holds until the
     * constructor writes 1, so setRootTag(v) runs while hasPendingBindings() would report true.
     */
    public long mDirtyFlags = -1L;

    static {
        viewIds.put(2131296866, 1);
        viewIds.put(2131296860, 2);
        viewIds.put(2131296598, 3);
        viewIds.put(2131296362, 4);
        viewIds.put(2131296360, 5);
        viewIds.put(2131296361, 6);
        viewIds.put(2131296886, 7);
        viewIds.put(2131296737, 8);
    }

    public HowToUseBindingImpl(View v) {
        // 9 is one more than the largest index in viewIds, which is 8. Index 0 is the root view
        // cast after the super call.
        this(v, mapBindings(v, 9, viewIds));
    }

    // The layout's views are mapped once and handed to the base binding.
    private HowToUseBindingImpl(View v, Object[] bindings) {
        // Arguments follow HowToUseBinding's parameter order, not index order. The root at
        // bindings[0] must be a RelativeLayout, or the later cast throws ClassCastException.
        super(v,
                (TemplateView) bindings[5],
                (RelativeLayout) bindings[6],
                (TextView) bindings[4],
                (SpringDotsIndicator) bindings[8],
                (TextView) bindings[2],
                (TextView) bindings[1],
                (ViewPager2) bindings[7]
        );
        ((RelativeLayout) bindings[0]).setTag(null);

        setRootTag(v);
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings() return true. 1 is in place before
            // requestRebind() runs.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        // Reads under the same lock executeBindings() writes with, so a reset made on another thread is seen
        // here.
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
