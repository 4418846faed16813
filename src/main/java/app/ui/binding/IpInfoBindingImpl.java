package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.ads.nativetemplates.TemplateView;

public final class IpInfoBindingImpl extends IpInfoBinding {

    // view id -> index in the mapped views array
    public static final SparseIntArray viewIds = new SparseIntArray();
    /**
     * Set only after super() returns; during the base constructor the field is still 0. It stays
     * -1 through setRootTag(v) and becomes 1 before requestRebind().
     */
    public long mDirtyFlags = -1L;

    static {
        viewIds.put(2131296834, 1);
        viewIds.put(2131296533, 2);
        viewIds.put(2131296553, 3);
        viewIds.put(2131296856, 4);
        viewIds.put(2131296848, 5);
        viewIds.put(2131296857, 6);
        viewIds.put(2131296859, 7);
        viewIds.put(2131296598, 8);
        viewIds.put(2131296362, 9);
        viewIds.put(2131296360, 10);
        viewIds.put(2131296361, 11);
        viewIds.put(2131296871, 12);
        viewIds.put(2131296849, 13);
        viewIds.put(2131296862, 14);
        viewIds.put(2131296851, 15);
        viewIds.put(2131296869, 16);
    }

    public IpInfoBindingImpl(View v) {
        // 17 is one more than the largest index in viewIds, 16. Index 0 is taken by the root view.
        this(v, mapBindings(v, 17, viewIds));
    }

    // The layout's views are mapped once and handed to the base binding.
    private IpInfoBindingImpl(View v, Object[] bindings) {
        // Order follows IpInfoBinding's parameters. Ten TextViews are passed, so swapping two of
        // them still compiles but binds the wrong view. The root at bindings[0] must be a
        // RelativeLayout, or its cast throws ClassCastException.
        super(v,
                (TemplateView) bindings[10],
                (RelativeLayout) bindings[11],
                (TextView) bindings[9],
                (ImageButton) bindings[2],
                (ImageView) bindings[3],
                (TextView) bindings[5],
                (TextView) bindings[13],
                (TextView) bindings[15],
                (TextView) bindings[4],
                (TextView) bindings[6],
                (TextView) bindings[7],
                (TextView) bindings[14],
                (TextView) bindings[16],
                (TextView) bindings[12]
        );
        ((RelativeLayout) bindings[0]).setTag(null);

        setRootTag(v);
        synchronized (this) {
            // Nonzero, so hasPendingBindings() reports pending changes until executeBindings() clears it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        // Same lock as executeBindings(), so a cleared value is visible here.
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
