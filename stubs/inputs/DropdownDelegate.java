// Stand-in (library internal carried by the first commit in TaskRunner, code 7; no job of its own): a dropdown end icon.
package inputs;

import android.widget.AutoCompleteTextView;

public class DropdownDelegate {
    public AutoCompleteTextView autoCompleteView;
    public boolean dropdownShowing;

    public void setChecked(boolean checked) {
    }
}
