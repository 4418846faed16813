// Stand-in (library internal carried by the first commit in TaskRunner, code 8; no job of its own): Material's TextInputLayout
// with its input frame under the first commit's name, y.
package inputs;

import android.view.View;

public class TextInputLayout {
    public View y;
}
