/*
 * Tests animation on a FrameNode's view. Factories turn AnimationSpec JSON into AnimationEntry
 * objects that drive one view property each. TimelineAnimator places entries on one timeline that
 * can be seeked or run, and AnimatorGroup runs the entries of a single group and reports when they
 * end. The Choreographer is paused and time moves only when the main looper is idled, so the
 * results do not depend on the wall clock. setUp initialises SdkRuntime before the node is
 * inflated.
 */
package com.lormetix.adn.animation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.lormetix.adn.layout.FrameNode;
import com.lormetix.adn.runtime.SdkRuntime;
import com.lormetix.adn.spec.AnimationSpec;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {
    FrameNode node;
    View view;
    /**
     * Collects the names that end listeners report.
     */
    final List<String> ended = new ArrayList<>();

    @Before
    public void setUp() {
        SdkRuntime.getInstance().init(RuntimeEnvironment.getApplication(), "app");
        // With the choreographer paused, frames advance only through idle calls, so animation time
        // follows those calls.
        ShadowChoreographer.setPaused(true);
        node = new FrameNode();
        view = node.inflate(RuntimeEnvironment.getApplication());
        // Fixed 10 by 10 layout params give the height animations a params object to write to.
        view.setLayoutParams(new FrameLayout.LayoutParams(10, 10));
    }

    static AnimationSpec spec(String json) throws Exception {
        return new AnimationSpec(new JSONObject(json));
    }

    AnimationEntry rotation(String json) throws Exception {
        // Every entry made here animates plain rotation; other properties use their own factory.
        return new RotationAnimationFactory(RotationAnimationFactory.rotationProperty).create(node, spec(json));
    }

    static void idle(long ms) {
        // Advances in 10 ms steps rather than one jump, so each frame in between runs.
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void timelineSeeksAndEnds() throws Exception {
        TimelineAnimator.Builder b = new TimelineAnimator.Builder("t");
        b.add(rotation("{duration:100,args:[0,90]}"));
        b.add(new ScaleAnimationFactory().create(node, spec("{delay:100,duration:100,args:[1,2]}")));
        TimelineAnimator t = (TimelineAnimator) b.build();
        // The duration is the latest end: scale starts at 100 and lasts 100, so it ends at 200.
        assertEquals(200, t.duration);

        // Seeking takes a fraction of the timeline. At 0.25, that is 50 ms, rotation is halfway
        // from 0 to 90 at 45 and scale has not started, so it stays 1. At 0.75, that is 150 ms,
        // rotation holds 90 and scale is halfway at 1.5.
        t.seek(0.25f);
        assertEquals(45f, view.getRotation(), 0.01f);
        assertEquals(1f, view.getScaleX(), 0.01f);
        t.seek(0.75f);
        assertEquals(90f, view.getRotation(), 0.01f);
        assertEquals(1.5f, view.getScaleX(), 0.01f);

        t.startWithListener(ended::add);
        // 400 ms covers the 200 ms timeline with room to spare; the listener hears the builder's
        // name "t" exactly once.
        idle(400);
        assertEquals(1, ended.size());
        assertEquals("t", ended.get(0));
        assertEquals(2f, view.getScaleX(), 0.01f);
    }

    // Repeats count whole cycles, the repeat delay comes before each repeat, odd cycles of an
    // alternating animation play backwards, and the end holds the last cycle's end.
    @Test
    public void timelineRepeatAndAlternateTiming() throws Exception {
        TimelineAnimator.Builder b = new TimelineAnimator.Builder("t");
        b.add(rotation("{duration:100,repeat:2,repeat_delay:50,alternate:true,args:[0,100]}"));
        TimelineAnimator t = (TimelineAnimator) b.build();
        // Three cycles of 100 plus two repeat delays of 50 give 3 × 100 + 2 × 50 = 400.
        assertEquals(400, t.duration);
        // Each pair is a time in ms and the expected rotation. The first cycle runs 0 to 100, the
        // delay runs to 150, the backward cycle runs 150 to 250, a delay follows, and the forward
        // cycle runs 300 to 400. So 200 is halfway back at 50, 380 is 80 in at 80, and 125 holds
        // 100.
        float[][] seeks = {{50, 50}, {125, 100}, {200, 50}, {380, 80}, {400, 100}};
        for (float[] s : seeks) {
            t.seek(s[0] / 400f);
            assertEquals("at " + s[0], s[1], view.getRotation(), 1f);
        }
        TimelineAnimator.Builder unbounded = new TimelineAnimator.Builder("u");
        unbounded.add(rotation("{duration:100,repeat:-1,args:[0,100]}"));
        // An unbounded repeat of -1 makes the whole timeline's duration -1.
        assertEquals(-1, ((TimelineAnimator) unbounded.build()).duration);
    }

    @Test
    public void groupPlaysAndReportsItsLastEntry() throws Exception {
        AnimatorGroup.Builder b = new AnimatorGroup.Builder("g");
        AnimationEntry first = rotation("{group:'g',duration:100,args:[0,90]}");
        b.add(first);
        AnimationEntry last = new RotationAnimationFactory(RotationAnimationFactory.rotationXProperty)
                .create(node, spec("{group:'g',delay:50,duration:100,args:[0,30]}"));
        b.add(last);
        b.add(rotation("{group:'other',duration:1000,args:[0,1]}"));
        AnimatorGroup g = (AnimatorGroup) b.build();
        // Only entries in group g count, and the last entry is the one that ends latest: 50 + 100
        // = 150, after the first entry's 100; the 1000 ms entry in "other" is left out.
        assertEquals(last, g.lastEntry);

        g.startWithListener(ended::add);
        // 300 ms covers the group's 150 ms, so both entries reach their end values.
        idle(300);
        assertEquals(1, ended.size());
        assertEquals(90f, view.getRotation(), 0.01f);
        assertEquals(30f, view.getRotationX(), 0.01f);

        // A start without listener, then one with a listener: the new listener hears the end.
        g.start();
        idle(300);
        g.startWithListener(name -> ended.add("again"));
        idle(300);
        assertEquals("again", ended.get(ended.size() - 1));

        // A cancel while both play: each hears one cancel
        List<String> cancels = new ArrayList<>();
        for (AnimationEntry e : new AnimationEntry[]{first, last}) {
            // These listeners are added straight to each entry's animator, showing that cancelling
            // the group reaches every entry.
            e.animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    cancels.add(e == first ? "first" : "last");
                }
            });
        }
        g.start();
        // 80 ms is before either entry has ended.
        idle(80);
        g.cancel();
        assertEquals(Arrays.asList("first", "last"), cancels);
    }

    @Test
    public void repeatListenerReversesAfterTheRepeatDelay() throws Exception {
        AnimationEntry e = rotation("{duration:100,repeat:1,repeat_delay:50,alternate:true,args:[0,100]}");
        // The entry is started directly, without a timeline or group.
        e.animator.start();
        // At 130 ms the first cycle has ended at 100 and the repeat delay holds the rotation at
        // 100.
        idle(130);
        assertEquals(100f, view.getRotation(), 0.01f);
        idle(100);
        // Partway through the reversed cycle the rotation lies between the ends; the wide
        // tolerance allows for frame timing.
        assertEquals(50f, view.getRotation(), 20f);
        idle(100);
        // The reversed cycle ends at 0, and with repeat 1 the animator has stopped.
        assertEquals(0f, view.getRotation(), 0.01f);
        assertEquals(false, e.animator.isRunning());

        // Without alternate, the repeat plays forward again from 0, so it is near 50 at the same
        // point instead of falling back from 100.
        AnimationEntry f = rotation("{duration:100,repeat:1,repeat_delay:50,args:[0,100]}");
        f.animator.start();
        idle(130);
        assertEquals(100f, view.getRotation(), 0.01f);
        idle(100);
        assertEquals(50f, view.getRotation(), 20f);
        f.animator.cancel();
        // After the cancel, the animator's start delay reads 0.
        assertEquals(0, f.animator.getStartDelay());
    }

    @Test
    public void heightHolders() throws Exception {
        HeightAnimationFactory h = new HeightAnimationFactory();
        // Plain number strings are pixels, so halfway from 0 to 40 sets the height to 20.
        h.create(node, spec("{duration:100,args:['0','40']}")).setProgress(0.5f);
        assertEquals(20, view.getLayoutParams().height);

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.addView(view);
        parent.layout(0, 0, 100, 200);
        // A plain percent is taken from the parent's height, so 50% of 200 is 100; a percent with
        // w is taken from its width, so 50% of 100 is 50.
        h.create(node, spec("{duration:100,args:['0','50%']}")).setProgress(1f);
        assertEquals(100, view.getLayoutParams().height);
        h.create(node, spec("{duration:100,args:['0','50%w']}")).setProgress(1f);
        assertEquals(50, view.getLayoutParams().height);

        // No holders are made when the two ends mix pixels and a percent, mix the two percent
        // kinds, or when there is only one value.
        assertNull(h.createHolders(spec("{args:['10','50%']}")));
        assertNull(h.createHolders(spec("{args:['50%','50%w']}")));
        assertNull(h.createHolders(spec("{args:['10']}")));
    }

    @Test
    public void scaleHolders() throws Exception {
        ScaleAnimationFactory s = new ScaleAnimationFactory();
        // Two args give one holder. Four args animate X and Y separately, so at half progress X is
        // 1.5 and Y is 2.
        assertEquals(1, s.createHolders(spec("{args:[1,2]}")).length);
        s.create(node, spec("{duration:100,args:[1,2,1,3]}")).setProgress(0.5f);
        assertEquals(1.5f, view.getScaleX(), 0.01f);
        assertEquals(2f, view.getScaleY(), 0.01f);
        assertNull(s.createHolders(spec("{args:[1]}")));
    }

    @Test
    public void backgroundGradientHolders() throws Exception {
        final List<Object[]> applied = new ArrayList<>();
        // The subclass records each gradient passed to applyGradient and then applies it as usual.
        FrameNode n = new FrameNode() {
            @Override
            public void applyGradient(Object[] gradient) {
                applied.add(gradient);
                super.applyGradient(gradient);
            }
        };
        View v = n.inflate(RuntimeEnvironment.getApplication());
        // bg holds a red-to-blue linear gradient at 90deg, which ends up as a LEFT_RIGHT drawable.
        n.bindData(new JSONObject("{bg:'linear-gradient(90deg, #ff0000 0%, #0000ff 100%)'}"));
        BackgroundGradientFactory f = new BackgroundGradientFactory();
        f.create(n, spec("{duration:100,args:['bg',1]}")).setProgress(0.25f);
        f.create(n, spec("{duration:100,args:['bg',0]}")).setProgress(0.75f);

        int r = Color.RED, bl = Color.BLUE;
        // In each recorded gradient, index 0 holds the colours and index 2 the positions; the two
        // stops are spread over four entries.
        assertArrayEquals(new int[]{r, r, bl, bl}, (int[]) applied.get(0)[0]);
        assertArrayEquals(new float[]{0f, 0.5f, 1f, 1f}, (float[]) applied.get(0)[2], 0.001f);
        assertArrayEquals(new float[]{0f, 0.5f, 1f, 1f}, (float[]) applied.get(1)[2], 0.001f);
        GradientDrawable d = (GradientDrawable) v.getBackground();
        assertEquals(GradientDrawable.Orientation.LEFT_RIGHT, d.getOrientation());
        // Without the second argument no holders are made.
        assertNull(f.createHolders(spec("{args:['bg']}")));
    }
}
