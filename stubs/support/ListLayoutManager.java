// Stand-in (RecyclerView internals carried by the first commit): only the members its callers use.
package support;

import android.view.View;

public abstract class ListLayoutManager {
    public int height;

    public abstract View childAt(int index);

    public abstract int paddingTop();

    public abstract int paddingBottom();
}
