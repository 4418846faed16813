// Stand-in for the data-binding runtime's ViewDataBinding (androidx.databinding:databinding-runtime is not
// served here): the members the app's generated bindings and mapper call, under their real names.
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.lormeren.pinger.R;

public abstract class LayoutBinding {
    public final View rootView;

    protected LayoutBinding(View root) {
        this.rootView = root;
    }

    /** Walks the layout from root: the root at index 0, each view whose id viewIds names at its index. */
    public static Object[] mapBindings(View root, int numBindings, SparseIntArray viewIds) {
        Object[] bindings = new Object[numBindings];
        bindings[0] = root;
        mapViews(root, bindings, viewIds);
        return bindings;
    }

    private static void mapViews(View view, Object[] bindings, SparseIntArray viewIds) {
        int index = view.getId() == View.NO_ID ? -1 : viewIds.get(view.getId(), -1);
        if (index > 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapViews(group.getChildAt(i), bindings, viewIds);
            }
        }
    }

    /** Tags the root with this binding, as DataBindingUtil.getBinding finds it. */
    public void setRootTag(View view) {
        view.setTag(R.id.dataBinding, this);
    }

    /** No variables are bound, so a rebind runs the bindings at once. */
    public void requestRebind() {
        executeBindings();
    }

    public abstract void executeBindings();
}
