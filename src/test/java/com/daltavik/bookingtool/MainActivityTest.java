/*
 * Tests the splash timing. MainActivity must start CompanyActivity and finish itself only once
 * three seconds have passed on the paused main looper.
 */
package com.daltavik.bookingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void splashStartsCompanyScreenAfterThreeSecondsAndFinishes() {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // At 2900 ms nothing has started. peekNextStartedActivity leaves the queue untouched for
        // the later check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());

        // The extra 100 ms reaches 3000 ms, which runs the delayed handoff.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(CompanyActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
