/*
 * Robolectric tests that build FrameNode trees, run real Android measure and layout passes on
 * them, and check the sizes, margins, padding and visibility that result. node inflates a node and
 * may register it with a parent, but the tests still call attachChild before they look at the
 * parent's ViewGroup. measure forces a fresh pass at an exact size, so each test sets the layout
 * specs first, then measures, then reads the values. clampRules calls the static clamping helpers
 * on ViewMeasurer directly, without building any views.
 */
package com.lormetix.adn.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.lormetix.adn.message.Message;
import com.lormetix.adn.spec.DefaultLayoutSpec;
import com.lormetix.adn.util.Dimension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutTest {
    /**
     * Short names for the two MeasureSpec modes used by measure and clampRules.
     */
    static final int EXACT = MeasureSpec.EXACTLY, AT_MOST = MeasureSpec.AT_MOST;

    static FrameNode node(FrameNode parent) {
        // The node is inflated before addChild, so it already has a view by the time its parent
        // can attach it.
        FrameNode n = new FrameNode();
        n.inflate(RuntimeEnvironment.getApplication());
        if (parent != null) {
            parent.addChild(n);
        }
        return n;
    }

    static DefaultLayoutSpec spec(FrameNode n) {
        // The cast assumes every node made by node() carries a DefaultLayoutSpec.
        return (DefaultLayoutSpec) n.getLayoutSpec();
    }

    static void measure(FrameNode n, int w, int h) {
        // forceLayout clears the cached measurement, so a second call at a new size (200 then 300
        // wide) measures again instead of reusing the old result.
        n.getView().forceLayout();
        n.getView().measure(MeasureSpec.makeMeasureSpec(w, EXACT), MeasureSpec.makeMeasureSpec(h, EXACT));
        n.getView().layout(0, 0, w, h);
    }

    @Test
    public void treeAttachesAndMeasures() {
        FrameNode root = node(null);
        FrameNode a = node(root), b = node(root), c = node(root);
        // b is hidden when the loop attaches the children, so only a and c become views: three
        // child nodes but two ViewGroup children.
        b.visible = false;
        for (int i = 0; i < root.childCount(); i++) {
            root.attachChild(root.getChild(i));
        }
        ViewGroup group = (ViewGroup) root.getView();
        assertEquals(2, group.getChildCount());
        b.visible = true;
        // With insertMode 1, b goes in at index 1, between a and c, and is not added after them.
        b.getConfig().insertMode = 1;
        root.attachChild(b);
        assertSame(b.getView(), group.getChildAt(1));

        // The attribute call reports true when it applies, and this one turns clipChildren off on
        // the group.
        assertEquals(true, root.applyAttribute("60", new Message("0")));
        assertEquals(false, group.getClipChildren());

        // a: 100dp wide, height from the 2:1 aspect ratio; c: width from its height
        spec(a).width = Dimension.parse("100");
        // A zero height is filled in from the ratio as width divided by height: 100 / 2 = 50 for
        // a, and 30 * 2 = 60 for c's width.
        spec(a).height = Dimension.parse("0");
        spec(a).aspectRatio = 2f;
        spec(c).width = Dimension.parse("0");
        spec(c).height = Dimension.parse("30");
        spec(c).aspectRatio = 2f;
        // Here the layout params are rebuilt by hand from the edited specs; the next test instead
        // turns on measurer layout so the spec is read during measure.
        a.getView().setLayoutParams(root.createLayoutParams(spec(a)));
        c.getView().setLayoutParams(root.createLayoutParams(spec(c)));
        measure(root, 300, 300);
        assertEquals(50, a.getView().getMeasuredHeight());
        assertEquals(60, c.getView().getMeasuredWidth());
    }

    @Test
    public void parentSizesPropagateToMarginsAndPadding() {
        FrameNode root = node(null);
        FrameNode a = node(root);
        root.attachChild(a);
        // Propagation on the root and layout on a let percentages on a resolve against the size
        // the root is being measured at.
        root.getMeasurer().setPropagate(true);
        a.getMeasurer().setLayoutEnabled(true);
        // In a 200x100 area: width 50% of 200 = 100; leftMargin 10% = 20; topMargin "10%w" takes
        // width as its base, 10% of 200 = 20, not 10 from the height.
        spec(a).width = Dimension.parse("50%");
        spec(a).height = Dimension.parse("20");
        spec(a).leftMargin = Dimension.parse("10%");
        spec(a).topMargin = Dimension.parse("10%w");
        // The plain "4" comes out as 4 px of padding at the test's screen density.
        a.getPadding().left = Dimension.parse("4");
        measure(root, 200, 100);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) a.getView().getLayoutParams();
        assertEquals(100, a.getView().getMeasuredWidth());
        assertEquals(20, lp.leftMargin);
        assertEquals(20, lp.topMargin);
        assertEquals(4, a.getView().getPaddingLeft());
        // Measuring again at 300 wide recomputes the percentage width: 50% of 300 = 150.
        measure(root, 300, 100);
        assertEquals(150, a.getView().getMeasuredWidth());
    }

    @Test
    public void limitsAndDpBounds() {
        FrameNode root = node(null);
        FrameNode a = node(root), b = node(root);
        root.attachChild(a);
        root.attachChild(b);
        spec(a).width = Dimension.parse("100");
        // The maxWidth of 80 caps the 100 width, and the minHeight of 30 lifts a height that would
        // otherwise come from content.
        spec(a).maxWidth = 80;
        spec(a).minHeight = 30;
        a.getView().setLayoutParams(root.createLayoutParams(spec(a)));
        // b's visibility follows the area height it is measured in, bounded by 100 and 200 dp.
        b.getMeasurer().setHeightBounds(new int[]{100, 200});
        measure(root, 300, 300);
        assertEquals(80, a.getView().getMeasuredWidth());
        assertEquals(30, a.getView().getMeasuredHeight());
        // b is shown while the area is 100-200 dp high, judged on the size being measured
        int[] heights = {160, 300, 150, 180};
        int[] shown = {View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE};
        for (int i = 0; i < heights.length; i++) {
            // 160 and 150 fall inside the bounds, 300 is above them, and 180 checks that b stays
            // shown right after returning from 150.
            measure(root, 300, heights[i]);
            assertEquals("area height " + heights[i], shown[i], b.getView().getVisibility());
        }
        // hidden through its flag, b stays hidden when the area comes back within its bounds
        b.visible = false;
        // Measuring at 300 first hides b through its bounds; then 150 checks that its own flag
        // still keeps it hidden.
        measure(root, 300, 300);
        measure(root, 300, 150);
        assertEquals(View.GONE, b.getView().getVisibility());
    }

    @Test
    public void clampRules() {
        // clampSpec: the first argument lowers an AT_MOST 200 bound to 100; the second raises an
        // EXACTLY 20 to EXACTLY 50; 300 and 50 leave AT_MOST 200 as it is.
        int atMost200 = MeasureSpec.makeMeasureSpec(200, AT_MOST);
        assertEquals(MeasureSpec.makeMeasureSpec(100, AT_MOST), ViewMeasurer.clampSpec(100, 0, atMost200));
        assertEquals(MeasureSpec.makeMeasureSpec(50, EXACT), ViewMeasurer.clampSpec(0, 50, MeasureSpec.makeMeasureSpec(20, EXACT)));
        assertEquals(atMost200, ViewMeasurer.clampSpec(300, 50, atMost200));
        // AT_MOST: the content's own size counts too
        assertEquals(MeasureSpec.makeMeasureSpec(50, EXACT), ViewMeasurer.clampSpecWithMin(0, 50, 30, atMost200));
        assertEquals(MeasureSpec.makeMeasureSpec(100, AT_MOST), ViewMeasurer.clampSpecWithMin(100, 0, 150, atMost200));
        assertEquals(atMost200, ViewMeasurer.clampSpecWithMin(300, 50, 60, atMost200));
    }
}
