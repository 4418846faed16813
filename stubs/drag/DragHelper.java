// Stand-in (library internal carried by the first commit in TaskRunner, code 5; no job of its own): ViewDragHelper's settling step.
package drag;

public class DragHelper {
    public boolean continueSettling() {
        return false;
    }
}
