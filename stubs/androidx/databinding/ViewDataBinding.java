// Stand-in for the data-binding runtime's ViewDataBinding, as the generated bindings extend it; hands on to
// databinding.LayoutBinding.
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.View;

import app.ui.binding.ViewBinding;

public abstract class ViewDataBinding extends ViewBinding {
    public ViewDataBinding(View root) {
        super(root);
    }

    public static Object[] J(View root, int numBindings, SparseIntArray viewIds) {
        return mapBindings(root, numBindings, viewIds);
    }

    public final void L(View view) {
        setRootTag(view);
    }

    public final void K() {
        requestRebind();
    }

    public abstract void G();

    public abstract boolean H();

    @Override
    public final void executeBindings() {
        G();
    }
}
