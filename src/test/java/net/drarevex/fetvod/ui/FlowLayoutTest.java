/*
 * Measures and lays out FlowLayout at an exact 100 px width with unspecified height, then reads
 * child positions and the measured height. Each child is a plain View with fixed layout params, so
 * every number follows only from widths, heights and spacing. A row is as tall as its tallest
 * child.
 */
package net.drarevex.fetvod.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The tag rows of the curate, search and detail pages: children flow left to right and wrap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlowLayoutTest {

    /**
     * A bare View whose width and height go straight into its LayoutParams.
     */
    private static View box(Context context, int width, int height) {
        View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return view;
    }

    @Test
    public void childThatPassesTheRightEdgeStartsANewRow() {
        Context context = RuntimeEnvironment.getApplication();
        FlowLayout layout = new FlowLayout(context);
        // Spacing 0, so positions are plain sums of widths and heights.
        layout.setSpancing(0);
        layout.addView(box(context, 60, 20));
        layout.addView(box(context, 30, 20));
        layout.addView(box(context, 30, 10));
        layout.addView(box(context, 100, 30));

        // The exact width forces the wrapping; the unspecified height lets the measured height
        // grow to the sum of the rows.
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 100, layout.getMeasuredHeight());

        // row 1: 60 + 30; row 2: 30 (60 + 30 + 30 > 100); row 3: 100 (30 + 100 > 100)
        assertEquals(60, layout.getChildAt(1).getLeft());
        assertEquals(0, layout.getChildAt(1).getTop());
        assertEquals(0, layout.getChildAt(2).getLeft());
        assertEquals(20, layout.getChildAt(2).getTop());
        // Rows 1 and 2 are 20 and 10 tall, so row 3 starts at 30, and its height of 30 makes 60 in
        // all.
        assertEquals(30, layout.getChildAt(3).getTop());
        assertEquals(60, layout.getMeasuredHeight());
    }

    @Test
    public void spacingSeparatesChildrenAndRows() {
        Context context = RuntimeEnvironment.getApplication();
        FlowLayout layout = new FlowLayout(context);
        layout.setSpancing(5);
        layout.addView(box(context, 50, 20));
        layout.addView(box(context, 50, 20));

        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 100, layout.getMeasuredHeight());

        // 5 dp is 5 px at the default mdpi: 50 + 5 + 50 > 100, so the second box goes 5 px below the first
        assertEquals(0, layout.getChildAt(1).getLeft());
        // The first row is 20 tall plus 5 of spacing, so the second box starts at 25 and ends at
        // 45.
        assertEquals(25, layout.getChildAt(1).getTop());
        assertEquals(45, layout.getMeasuredHeight());
    }
}
