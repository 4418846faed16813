package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.anastr.speedviewlib.SpeedView;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.textview.MaterialTextView;

public final class SpeedTestBindingImpl extends SpeedTestBinding {

    // view id -> index in the mapped views array
    public static final SparseIntArray viewIds = new SparseIntArray();
    public long mDirtyFlags = -1L;

    static {
        viewIds.put(2131296834, 1);
        viewIds.put(2131296533, 2);
        viewIds.put(2131296598, 3);
        viewIds.put(2131296362, 4);
        viewIds.put(2131296360, 5);
        viewIds.put(2131296361, 6);
        viewIds.put(2131296571, 7);
        viewIds.put(2131296853, 8);
        viewIds.put(2131296858, 9);
        viewIds.put(2131296850, 10);
        viewIds.put(2131296856, 11);
        viewIds.put(2131296847, 12);
        viewIds.put(2131296736, 13);
        viewIds.put(2131296418, 14);
        viewIds.put(2131296417, 15);
        viewIds.put(2131296710, 16);
        viewIds.put(2131296794, 17);
        viewIds.put(2131296867, 18);
        viewIds.put(2131296643, 19);
        viewIds.put(2131296641, 20);
        viewIds.put(2131296644, 21);
        viewIds.put(2131296864, 22);
    }

    public SpeedTestBindingImpl(View v) {
        // 23 is one more than the largest index in viewIds, 22. The root sits at index 0.
        this(v, mapBindings(v, 23, viewIds));
    }

    // The layout's views are mapped once and handed to the base binding.
    private SpeedTestBindingImpl(View v, Object[] bindings) {
        // Order follows SpeedTestBinding's parameters, not index order. Three MaterialTextViews and
        // six TextViews are matched only by position, so swapping two of the same type compiles
        // but binds the wrong view. The root at bindings[0] must be a RelativeLayout, or its cast
        // throws ClassCastException.
        super(v,
                (TemplateView) bindings[5],
                (RelativeLayout) bindings[6],
                (TextView) bindings[4],
                (ConstraintLayout) bindings[14],
                (ImageButton) bindings[2],
                (LinearLayout) bindings[7],
                (MaterialTextView) bindings[20],
                (MaterialTextView) bindings[19],
                (MaterialTextView) bindings[21],
                (ScrollView) bindings[13],
                (SpeedView) bindings[17],
                (TextView) bindings[12],
                (TextView) bindings[10],
                (TextView) bindings[8],
                (TextView) bindings[11],
                (TextView) bindings[9],
                (TextView) bindings[18]
        );
        ((RelativeLayout) bindings[0]).setTag(null);

        setRootTag(v);
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings() return true. 1 is set before requestRebind() runs.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        // Same lock as executeBindings(), so a clear done on another thread is visible.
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
