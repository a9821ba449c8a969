/*
 * Robolectric tests for the two custom views. KarnaughMapView, laid out at 400 by 300, is checked
 * on how it splits runs of map cells, ignores taps while locked, cycles a cell's value, clamps
 * zoom and pan, and keeps a pinch's focus point fixed. LogicCircuitView is checked on the size it
 * gives a schematic. The helpers build each solver from an output string, so every test starts
 * from a known truth table.
 */
package com.miviza.flxkarnaugh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.miviza.commons.Dimension;
import com.miviza.commons.IntegerPair;
import com.miviza.libs.electronics.KarnaughSolver;
import com.miviza.libs.electronics.TruthTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private static KarnaughSolver solver(int inputs, String outputs) {
        TruthTable tt = new TruthTable(inputs);
        tt.fillFromString(outputs);
        return new KarnaughSolver(tt);
    }

    private static KarnaughMapView map(String outputs) {
        KarnaughMapView map = new KarnaughMapView(RuntimeEnvironment.getApplication());
        // Gives the view a 400 by 300 size without an activity; the tests read mapLeft, mapTop and
        // box after this.
        map.layout(0, 0, 400, 300);
        map.setKarnaughSolver(solver(2, outputs));
        return map;
    }

    private static String regions(List<IntegerPair> pairs) {
        String text = "";
        // Each run prints as (start,length), e.g. "(1,2)".
        for (IntegerPair p : pairs) text += "(" + p.getA() + "," + p.getB() + ")";
        return text;
    }

    @Test
    public void mapRunsSplitWhereTheyWrapAround() {
        KarnaughMapView map = map("0000");
        // In "1001" the ones at 0 and 3 touch across the edge: the run from 3 and the run from -1
        // each have length 2, so each one reaches past its end of the row.
        assertEquals("(3,2)(-1,2)", regions(map.translateToRegions("1001")));
        // Four ones form one run (0,4) with no split, and "0110" gives a single run from 1 of
        // length 2.
        assertEquals("(0,4)", regions(map.translateToRegions("1111")));
        assertEquals("(1,2)", regions(map.translateToRegions("0110")));
    }

    @Test
    public void lockedMapIgnoresATap() {
        KarnaughMapView map = map("0000");
        map.setLocked(true);
        // Half a box from the origin lands inside cell 0.
        float x = map.mapLeft + 50 + map.box / 2, y = map.mapTop + 50 + map.box / 2;
        long now = SystemClock.uptimeMillis();
        map.onSingleTapUp(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("0000", map.getKarnaughSolver().getTruthTable().exportToString());

        map.setLocked(false);
        map.onSingleTapUp(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        map.onSingleTapUp(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Two taps while unlocked take cell 0 from 0 to 1 to X.
        assertEquals("X000", map.getKarnaughSolver().getTruthTable().exportToString());
    }

    @Test
    public void schematicSize() {
        LogicCircuitView view = new LogicCircuitView(RuntimeEnvironment.getApplication());
        for (String constant : new String[] {"0000", "1111"}) {
            KarnaughSolver ks = solver(2, constant);
            // The schematic is sized from the minimized terms, so each solver is minimized first.
            ks.minimize(false);
            Dimension d = view.getSizeForSchematic(ks);
            // Both constants get the same fixed size of 250 by 150.
            assertEquals(250, d.getWidth());
            assertEquals(150, d.getHeight());
        }
        // Three terms of two literals each on three inputs.
        KarnaughSolver ks = solver(3, "01110110");
        ks.minimize(false);
        Dimension d = view.getSizeForSchematic(ks);
        // The width adds up fixed column widths: 25+150+60+50+22+50+60+100+25 = 542.
        assertEquals(25 + 150 + 60 + 50 + 22 + 50 + 60 + 100 + 25, d.getWidth());
        // The height is 100, plus 60 for each of the three terms, plus 25: 100 + 180 + 25 = 305.
        assertEquals(100 + 3 * (20 + 10 + 10 + 20) + 25, d.getHeight());
    }

    @Test
    public void zoomStaysAtLeastOneAndPanStaysInsideTheContent() {
        KarnaughMapView view = map("0000");
        view.zoomBy(0.5f);
        // Zooming by 0.5 from 1 would give 0.5, but the factor is held at 1; at factor 1 there is
        // nothing to pan, so the offset stays 0.
        assertEquals(1f, view.getZoomFactor(), 0f);
        view.panRight(100);
        assertEquals(0f, view.getPanOffsetX(), 0f);

        view.zoom(2f);
        view.panRight(1000);
        view.panBottom(1000);
        // At factor 2 the 400 by 300 view shows 800 by 600 of content, so panning stops at 400 and
        // 300, and panning left past 0 stops at 0.
        assertEquals(400f, view.getPanOffsetX(), 0f);
        assertEquals(300f, view.getPanOffsetY(), 0f);
        view.panLeft(5000);
        assertEquals(0f, view.getPanOffsetX(), 0f);
    }

    /**
     * Builds a two-finger event centred on (200, 150) with the fingers 2 * spread apart
     * horizontally; ACTION_DOWN carries only the first pointer.
     */
    private static MotionEvent touch(long time, int action, float spread) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 200 - spread;
        at[1].x = 200 + spread;
        at[0].y = at[1].y = 150;
        int pointers = action == MotionEvent.ACTION_DOWN ? 1 : 2;
        return MotionEvent.obtain(time, time, action, pointers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchZoomKeepsItsFocusPointInPlace() {
        KarnaughMapView view = map("0000");
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(touch(now, MotionEvent.ACTION_DOWN, 50));
        // The second finger goes down, with pointer index 1 encoded into the action.
        view.dispatchTouchEvent(touch(now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50));
        for (int step = 1; step <= 10; step++) {
            // The spread grows by 5 on each step, from 55 to 100, so the fingers move apart and
            // the view zooms in.
            view.dispatchTouchEvent(touch(now + 20 * step, MotionEvent.ACTION_MOVE, 50 + 5 * step));
        }
        float grown = view.getZoomFactor() - 1;
        assertTrue(grown > 0);
        // Content under the focus (200, 150) stays under it.
        assertEquals(200 * grown, view.getPanOffsetX(), 0.01f);
        assertEquals(150 * grown, view.getPanOffsetY(), 0.01f);
    }
}
