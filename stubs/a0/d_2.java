// Stand-in: ViewDataBinding under the first commit's name, as the generated bindings extend it; hands on to
// databinding.LayoutBinding.
package a0;

import android.util.SparseIntArray;
import android.view.View;

import app.ui.binding.ViewBinding;

public abstract class d_2 extends ViewBinding {
    public d_2(View root) {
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
