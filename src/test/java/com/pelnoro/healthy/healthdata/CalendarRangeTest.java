/*
 * Opens CalendarActivity directly with start and end extras, the form the history screens pass,
 * and checks the sure button. A span over 364 days leaves the button disabled, and a click shows a
 * toast and keeps the screen open. An empty end keeps the screen open with no result. A span of
 * exactly 364 days finishes with result code 1 and returns the same strings.
 */
package com.pelnoro.healthy.healthdata;

import android.content.Intent;

import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.healthydata.fingerpulse.CalendarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calendar's range rule: a range of at most 364 days goes back to the caller, a longer one is refused. */
@RunWith(RobolectricTestRunner.class)
public class CalendarRangeTest {

    @Test
    public void rangesUpTo364DaysAreReturnedLongerOnesRefused() {
        // From the first of one year to the first of the next is 365 days in a non-leap year, one
        // day over the limit.
        CalendarActivity tooLong = open("2025-01-01", "2026-01-01");
        assertFalse(tooLong.findViewById(R.id.tv_sure_btn).isEnabled());
        // performClick calls the click listener even on a disabled view, so the refusal toast can
        // be checked as well.
        tooLong.findViewById(R.id.tv_sure_btn).performClick();
        assertEquals("查询跨度请勿超过一年", ShadowToast.getTextOfLatestToast());
        assertFalse(tooLong.isFinishing());

        // With an empty end no range is complete, so sure neither finishes the screen nor sets a
        // result.
        CalendarActivity noEnd = open("2025-01-01", "");
        noEnd.findViewById(R.id.tv_sure_btn).performClick();
        assertFalse(noEnd.isFinishing());
        assertNull(shadowOf(noEnd).getResultIntent());

        // The last day of the same year is 364 days after its first, the longest span accepted.
        CalendarActivity year = open("2025-01-01", "2025-12-31");
        year.findViewById(R.id.tv_sure_btn).performClick();
        assertTrue(year.isFinishing());
        assertEquals(1, shadowOf(year).getResultCode());
        assertEquals("2025-01-01", shadowOf(year).getResultIntent().getStringExtra("start"));
        assertEquals("2025-12-31", shadowOf(year).getResultIntent().getStringExtra("end"));
    }

    /** As the history screens open it: the range shown so far as the start and end extras. */
    private static CalendarActivity open(String start, String end) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class)
                .putExtra("start", start).putExtra("end", end);
        return Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
    }
}
