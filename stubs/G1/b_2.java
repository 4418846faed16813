// Stand-in for SpeedView's gauge section (speedviewlib is not served): a share of the arc in one colour.
package G1;

import com.github.anastr.speedviewlib.SpeedView;

public class b_2 {
    public final float start;
    public final float end;
    public final int color;
    public final float width;
    public final c_2 style;
    /** The gauge the section is drawn on; cleared when it is removed. */
    public SpeedView v;

    public b_2(float start, float end, int color, float width, c_2 style) {
        this.start = start;
        this.end = end;
        this.color = color;
        this.width = width;
        this.style = style;
    }

    public void b(SpeedView gauge) {
        this.v = gauge;
    }
}
