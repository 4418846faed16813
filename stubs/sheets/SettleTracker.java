// Stand-in (library internal carried by the first commit in TaskRunner, code 5; no job of its own): the side sheet's
// StateSettlingTracker.
package sheets;

public class SettleTracker {
    public boolean settling;
    public Object behavior;
    public int targetState;

    public void settleTo(int state) {
        targetState = state;
        settling = true;
    }
}
