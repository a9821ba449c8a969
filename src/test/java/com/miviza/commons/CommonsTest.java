/*
 * Robolectric checks on three commons helpers: the seek control clamps its value to 1 to 10 and
 * notifies its listeners in the order they were added, padding leaves longer strings unchanged,
 * and dp2px scales by the configured screen density.
 */
package com.miviza.commons;

import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;

import com.miviza.commons.view.SeekWithTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CommonsTest {
    @Test
    public void seekValueIsClampedAndChangesReachEveryListener() {
        SeekWithTextView seek = new SeekWithTextView(RuntimeEnvironment.getApplication());
        seek.setValue(0);
        assertEquals(1, seek.getValue());
        seek.setValue(99);
        assertEquals(10, seek.getValue());

        final StringBuilder heard = new StringBuilder();
        seek.addOnValueChangeListener((view, oldValue, newValue) -> heard.append("a" + oldValue + ">" + newValue));
        seek.addOnValueChangeListener((view, oldValue, newValue) -> heard.append("b" + oldValue + ">" + newValue));
        ((SeekBar) seek.findViewById(R.id.seekBar1)).setProgress(2);
        assertEquals("a10>3b10>3", heard.toString());
        assertEquals(3, seek.getValue());
    }

    @Test
    public void leftPadding() {
        assertEquals("007", StringUtils.leftPadZero("7", 3));
        assertEquals("1234", StringUtils.leftPadZero("1234", 3));
        assertEquals("  x", StringUtils.leftPadSpace("x", 3));
    }

    @Config(qualifiers = "hdpi")
    @Test
    public void dpToPixelsRoundsAtTheScreenDensity() {
        // hdpi is density 1.5: 10 dp gives 15 px, and 1 dp gives 1.5, which rounds to 2.
        assertEquals(15, ViewUtils.dp2px(10));
        assertEquals(2, ViewUtils.dp2px(1));
    }
}
