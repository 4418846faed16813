// Stand-in (library internal carried by the first commit in TaskRunner, code 12; no job of its own): a time-picker view
// with its update under the first commit's name, m().
package com.google.android.material.timepicker;

public class e_2 {
    public void m() {
    }
}
