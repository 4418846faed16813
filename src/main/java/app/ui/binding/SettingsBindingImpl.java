package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.ads.nativetemplates.TemplateView;

public final class SettingsBindingImpl extends SettingsBinding {

    // view id -> index in the mapped views array
    public static final SparseIntArray viewIds = new SparseIntArray();
    public long mDirtyFlags = -1L;

    static {
        viewIds.put(2131296834, 1);
        viewIds.put(2131296533, 2);
        viewIds.put(2131296868, 3);
        viewIds.put(2131296854, 4);
        viewIds.put(2131296861, 5);
        viewIds.put(2131296852, 6);
        viewIds.put(2131296865, 7);
        viewIds.put(2131296598, 8);
        viewIds.put(2131296362, 9);
        viewIds.put(2131296360, 10);
        viewIds.put(2131296361, 11);
    }

    public SettingsBindingImpl(View v) {
        // 12 is one more than the largest index in viewIds, 11; index 0 is the root.
        this(v, mapBindings(v, 12, viewIds));
    }

    // The layout's views are mapped once and handed to the base binding.
    private SettingsBindingImpl(View v, Object[] bindings) {
        // Arguments follow SettingsBinding's parameter order. Six TextViews are
        // distinguished only by position. The root at bindings[0] must be a ConstraintLayout, or
        // its cast throws ClassCastException.
        super(v,
                (TemplateView) bindings[10],
                (RelativeLayout) bindings[11],
                (TextView) bindings[9],
                (ImageButton) bindings[2],
                (TextView) bindings[6],
                (TextView) bindings[4],
                (TextView) bindings[5],
                (TextView) bindings[7],
                (TextView) bindings[3]
        );
        ((ConstraintLayout) bindings[0]).setTag(null);

        setRootTag(v);
        synchronized (this) {
            // Nonzero, so hasPendingBindings() reports true until executeBindings() sets it to 0.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        // Reads under the same lock executeBindings() writes with.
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
