/*
 * Robolectric tests that measure and lay out a WaterfallLayout holding children of known height,
 * then check where each child lands, the column width and heights, and the layout's measured size.
 * The helper adds plain views whose only size is a minimum height. Each test sets the column
 * count, adds children, then runs measure (and layout in the first test) before reading positions
 * and the layout's columnWidth and columnHeights fields.
 */
package com.lormeren.pinger.utility.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WaterfallLayoutTest {

    /**
     * A bare View's only size is its minimum height, so under an UNSPECIFIED height spec it
     * measures exactly that tall; children are added in call order, which is the order the
     * expected positions assume.
     */
    private static View child(WaterfallLayout parent, int height) {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setMinimumHeight(height);
        parent.addView(view);
        return view;
    }

    @Test
    public void placesEachChildInTheShortestColumn() {
        WaterfallLayout layout = new WaterfallLayout(RuntimeEnvironment.getApplication(), null);
        layout.setColumns(3);
        View a = child(layout, 120);
        View b = child(layout, 80);
        View c = child(layout, 80);
        View d = child(layout, 50);
        View gone = child(layout, 500);
        gone.setVisibility(View.GONE);

        // The width is exact and the height unconstrained, so the measured height comes from the
        // tallest column; layout must follow measure for getLeft and getTop to hold values.
        layout.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 1000, layout.getMeasuredHeight());

        // 1000 px over 3 columns: 333 px each; ties keep the lower column.
        assertEquals(333, layout.columnWidth);
        assertEquals(0, a.getLeft());
        assertEquals(333, b.getLeft());
        assertEquals(666, c.getLeft());
        // d goes under b (80 is the first of the shortest columns), the GONE child is skipped.
        assertEquals(333, d.getLeft());
        assertEquals(80, d.getTop());
        // Trace: a goes to column 0 (120), b to column 1 (80), c to column 2 (80); d takes column
        // 1, the first of the two 80s, making it 80 + 50 = 130; the 500 px GONE child adds
        // nothing.
        assertArrayEquals(new int[] {120, 130, 80}, layout.columnHeights);
        assertEquals(130, layout.getMeasuredHeight());
    }

    @Test
    public void narrowsUnderAtMostWhenFewerChildrenThanColumns() {
        WaterfallLayout layout = new WaterfallLayout(RuntimeEnvironment.getApplication(), null);
        layout.setColumns(3);
        // A count of 0 must leave the earlier 3 in force, or the expected 666 width would not
        // hold.
        layout.setColumns(0); // ignored
        child(layout, 10);
        child(layout, 20);
        layout.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(666, layout.getMeasuredWidth());
        assertEquals(20, layout.getMeasuredHeight());
    }
}
