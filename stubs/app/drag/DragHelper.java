// Stand-in for androidx.customview's ViewDragHelper (library internals carried by the first commit): only the members its callers use.
package app.drag;

public class DragHelper {
    public boolean continueSettling() {
        return false;
    }
}
