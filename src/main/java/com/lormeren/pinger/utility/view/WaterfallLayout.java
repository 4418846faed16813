/*
 * Lays out children in equal-width columns, placing each visible child under whichever column is
 * currently shortest. onMeasure and onLayout both reset columnHeights and repeat the same greedy
 * placement in child order. Measuring must come first, because it sets columnWidth and each
 * child's measured height, which onLayout reads. setColumns replaces columnHeights with a new
 * array and requests a fresh layout.
 */
package com.lormeren.pinger.utility.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.Iterator;

import app.util.KotlinIntrinsics;

import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;

public final class WaterfallLayout extends ViewGroup {
    /**
     * setColumns keeps columns equal to columnHeights.length. getMinHeightColumn indexes
     * columnHeights, and onMeasure divides by columns.
     */
    public int columns = 1;
    public int columnWidth = 0;
    public int[] columnHeights = new int[1];

    public WaterfallLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        KotlinIntrinsics.checkParameter("context", context);
    }

    /**
     * Returns the tallest column total, which becomes the view's measured height. An empty array
     * gives 0. Example: heights {120, 300, 80} return 300.
     */
    private int getMaxHeight() {
        int[] heights = this.columnHeights;
        KotlinIntrinsics.checkParameter("<this>", heights);
        Integer num = null;
        if (heights.length != 0) {
            int max = heights[0];
            IntIterator it = new IntRange(1, heights.length - 1).iterator();
            while (it.hasNext()) {
                int height = heights[it.nextInt()];
                if (max < height) {
                    max = height;
                }
            }
            num = max;
        }
        return num != null ? num : 0;
    }

    // Index of the column that is currently the shortest
    private int getMinHeightColumn() {
        // Only a strictly smaller height replaces the current pick, so ties keep the earliest
        // column. For example, {50, 30, 30} returns 1. An empty array returns 0.
        Object minColumn;
        int[] heights = this.columnHeights;
        KotlinIntrinsics.checkParameter("<this>", heights);
        Iterator it = new IntRange(0, heights.length - 1).iterator();
        if (!it.hasNext()) {
            minColumn = null;
        } else {
            Object column = it.next();
            if (it.hasNext()) {
                int minHeight = this.columnHeights[((Number) column).intValue()];
                do {
                    Object next = it.next();
                    int height = this.columnHeights[((Number) next).intValue()];
                    if (minHeight > height) {
                        column = next;
                        minHeight = height;
                    }
                } while (it.hasNext());
            }
            minColumn = column;
        }
        Integer result = (Integer) minColumn;
        return result != null ? result : 0;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int[] heights = this.columnHeights;
        int index = 0;
        // Zeroing the heights restarts placement from the top. During the loop, each entry holds
        // that column's next free top.
        Arrays.fill(heights, 0);
        int childCount = getChildCount();
        for (index = 0; index < childCount; index++) {
            View childAt = getChildAt(index);
            // Children with visibility 8 (View.GONE) take no space and are not positioned.
            if (childAt.getVisibility() != 8) {
                int measuredHeight = childAt.getMeasuredHeight();
                int minHeightColumn = getMinHeightColumn();
                int width = this.columnWidth;
                // Example: with columnWidth 100 and heights {200, 150}, the child goes to column 1
                // at left 100 and top 150. Column 1 then grows by the child's height.
                int childLeft = width * minHeightColumn;
                int childTop = this.columnHeights[minHeightColumn];
                int[] columnTops = this.columnHeights;
                columnTops[minHeightColumn] = columnTops[minHeightColumn] + measuredHeight;
                childAt.layout(childLeft, childTop, width + childLeft, measuredHeight + childTop);
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth;
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division leaves size % columns pixels unused on the right. For example, 1000
        // wide with 3 columns gives 333 each.
        this.columnWidth = size / this.columns;
        int childCount = getChildCount();
        // With fewer children than columns, the width shrinks to the filled columns. For example,
        // 2 children in 3 columns of 333 give 666. This is kept only in AT_MOST mode.
        if (childCount < this.columns) {
            measuredWidth = this.columnWidth * childCount;
        } else {
            measuredWidth = size;
        }
        Arrays.fill(this.columnHeights, 0);
        for (int index = 0; index < childCount; index++) {
            View childAt = getChildAt(index);
            if (childAt.getVisibility() != 8) {
                // Each child is given exactly the column width with the parent's width mode, plus
                // the parent's unchanged height spec.
                measureChild(childAt, MeasureSpec.makeMeasureSpec(this.columnWidth, MeasureSpec.getMode(widthMeasureSpec)), heightMeasureSpec);
                int measuredHeight = childAt.getMeasuredHeight();
                int minHeightColumn = getMinHeightColumn();
                this.columnHeights[minHeightColumn] += measuredHeight;
            }
        }
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST. For EXACTLY or UNSPECIFIED, the full spec size
        // is used instead.
        if (mode != Integer.MIN_VALUE) {
            measuredWidth = size;
        }
        setMeasuredDimension(measuredWidth, getMaxHeight());
    }

    /**
     * Values below 1 are ignored, which keeps the division in onMeasure from dividing by zero. A
     * new zeroed array replaces the old heights.
     */
    public final void setColumns(int columns) {
        if (columns < 1) {
            return;
        }
        this.columns = columns;
        this.columnHeights = new int[columns];
        requestLayout();
    }
}
