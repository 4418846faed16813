// Stand-in (library internal carried by the first commit in TaskRunner, code 6; no job of its own): a text field's end icon.
package inputs;

public class IconDelegate {
    public void animateIcon(boolean animate) {
    }
}
