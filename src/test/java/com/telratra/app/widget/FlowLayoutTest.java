/*
 * Robolectric tests of FlowLayout. A child that does not fit in the remaining row width wraps to a
 * new row, the rows stack in height, and a child added with only a width and height is still laid
 * out at that size.
 */
package com.telratra.app.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.MarginLayoutParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    /**
     * Every child gets MarginLayoutParams with zero margins, so sizes add up with no gaps between
     * children.
     */
    private static View child(FlowLayout parent, int width, int height) {
        View view = new View(RuntimeEnvironment.getApplication());
        parent.addView(view, new MarginLayoutParams(width, height));
        return view;
    }

    @Test
    public void wrapsChildrenThatDoNotFitIntoTheNextRow() {
        FlowLayout layout = new FlowLayout(RuntimeEnvironment.getApplication());
        View first = child(layout, 60, 20);
        View second = child(layout, 60, 30);

        layout.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());

        // The widest row is only 60 px, yet a measured width of the full AT_MOST 100 is expected.
        assertEquals(100, layout.getMeasuredWidth());
        // The height of 50 is the two rows stacked: 20 from the first child plus 30 from the
        // second. The second child does not fit beside the first, since 60 + 60 > 100.
        assertEquals(50, layout.getMeasuredHeight());
        assertEquals(0, first.getTop());
        assertEquals(20, second.getTop());
        assertEquals(0, second.getLeft());
    }

    @Test
    public void placesAChildAddedWithASizeOnly() {
        FlowLayout layout = new FlowLayout(RuntimeEnvironment.getApplication());
        View label = new View(RuntimeEnvironment.getApplication());
        // addView(view, width, height) builds its params from generateDefaultLayoutParams, unlike
        // the helper above, which passes MarginLayoutParams itself.
        layout.addView(label, 60, 20);

        layout.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());

        assertEquals(60, label.getWidth());
    }
}
