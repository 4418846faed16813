// Stand-in for SpeedView's gauge Section (speedviewlib is not served): a share of the arc in one colour.
package com.github.anastr.speedviewlib.components;

import com.github.anastr.speedviewlib.SpeedView;

public class Section {
    public final float start;
    public final float end;
    public final int color;
    public final float width;
    public final Style style;
    /** The gauge the section is drawn on; cleared when it is removed. */
    public SpeedView gauge;

    public Section(float start, float end, int color, float width, Style style) {
        this.start = start;
        this.end = end;
        this.color = color;
        this.width = width;
        this.style = style;
    }

    public void inGauge(SpeedView gauge) {
        this.gauge = gauge;
    }
}
