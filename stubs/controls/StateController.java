// Stand-in (library internal carried by the first commit in TaskRunner, code 2; no job of its own): a view state that is updated.
package controls;

public class StateController {
    public void update(boolean animate) {
    }
}
