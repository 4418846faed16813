// Stand-in for the rating-dialog library's text and button settings (under the first commit's name; not served): a string id,
// and for a button its kind.
package G4;

import java.io.Serializable;

public class a_2 implements Serializable {
    public int kind;
    /** the string resource shown */
    public int w;

    public a_2(int textId) {
        this.w = textId;
    }

    public a_2(int kind, byte unused) {
        this.kind = kind;
    }
}
