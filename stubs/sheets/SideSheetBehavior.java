// Stand-in (library internal carried by the first commit in TaskRunner, code 5; no job of its own): Material's side-sheet
// behaviour with its drag helper (i_2), state (h) and setStateInternal (r) under the first commit's names.
package sheets;

import drag.DragHelper;

public class SideSheetBehavior {
    public DragHelper i_2;
    public int h;

    public void r(int state) {
        h = state;
    }
}
