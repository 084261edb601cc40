/*
 * Drives the pulse and oxygen history list: it seeds six pulse measurements at fixed offsets from
 * today and opens the history through its route. It then counts adapter items as four fixed rows,
 * plus one per measurement in the range, plus a footer, after each preset range tab. Next it
 * switches to the oxygen tab and reads the chart's first data set and the rows' exception marks.
 * Finally it opens the calendar for a result, picks two days, hands the result back with
 * receiveResult and waits for the new range. The helpers at, text, chart and dayCell build times
 * and read views.
 */
package com.pelnoro.healthy.healthdata;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.healthydata.fingerpulse.CalendarActivity;
import com.pelnoro.healthy.healthy.healthydata.history.PulseAndOxygenActivity;
import com.pelnoro.healthy.user.UserDataManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Collections;

import standin.server.ApiServer;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The pulse and oxygen history: the preset ranges, the oxygen tab and a range chosen in the calendar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PulseHistoryTest {
    private static final String MOBILE = "13800007004";
    /**
     * Formats range labels as they appear on the time label, for example a day of a month with
     * two-digit month and day joined by dots.
     */
    private static final DateTimeFormatter DOTTED = DateTimeFormatter.ofPattern("yyyy.MM.dd");
    /**
     * Shared by the class's tests; started in startServer and stopped in stopServer.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void presetRangesOxygenTabAndCalendarRange() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        String userId = UserDataManager.get().getUserInfo().userId;
        LocalDate today = LocalDate.now();
        // two measurements today (the first abnormal in both values), then 3, 20, 60 and 200 days ago
        server.healthData.addPulse(userId, at(today, 1), Collections.emptyList(), 110, 92);
        server.healthData.addPulse(userId, at(today, 2), Collections.emptyList(), 72, 98);
        for (int daysAgo : new int[]{3, 20, 60, 200}) {
            // Minute 600 puts each of these at 10:00 local time on its day.
            server.healthData.addPulse(userId, at(today.minusDays(daysAgo), 600), Collections.emptyList(), 80, 97);
        }

        ARouter.getInstance().build("/Healthy/QueryPulseData").navigation();
        PulseAndOxygenActivity history = (PulseAndOxygenActivity) AppTestSupport.openNextStarted();
        RecyclerView rows = history.findViewById(R.id.recyclerView);
        // rows: pulse/oxygen switch, range tabs, chart, title, one row per measurement, footer
        runUntil(() -> rows.getAdapter().getItemCount() == 4 + 3 + 1);
        assertEquals(today.minusDays(6).format(DOTTED) + "-" + today.format(DOTTED), text(rows.getChildAt(0), R.id.timeTv));

        rows.getChildAt(1).findViewById(R.id.monthTv).performClick();
        runUntil(() -> rows.getAdapter().getItemCount() == 4 + 4 + 1);
        rows.getChildAt(1).findViewById(R.id.threeMonthsTv).performClick();
        runUntil(() -> rows.getAdapter().getItemCount() == 4 + 5 + 1);
        rows.getChildAt(1).findViewById(R.id.todayTv).performClick();
        runUntil(() -> rows.getAdapter().getItemCount() == 4 + 2 + 1);
        assertEquals(today.format(DOTTED), text(rows.getChildAt(0), R.id.timeTv));

        // the oxygen tab keeps today's range; the chart runs oldest first, the list newest first
        rows.getChildAt(0).findViewById(R.id.oxygenBtn).performClick();
        // The chart reloads after the switch, so the wait is on its data set's label changing.
        runUntil(() -> "血氧表".equals(chart(rows).getLabel()));
        // Entry 0 is the older measurement from minute 1 with oxygen 92, and entry 1 is the
        // minute-2 one with 98, so the chart is oldest first.
        assertEquals(92f, chart(rows).getEntryForIndex(0).getY(), 0f);
        assertEquals(98f, chart(rows).getEntryForIndex(1).getY(), 0f);
        // Children 0 to 3 are the switch, range tabs, chart and title, so child 4 is the newest
        // measurement (pulse 72, no mark). Child 5 is the minute-1 one, whose 110 and 92 both show
        // marks.
        assertEquals("72", text(rows.getChildAt(4), R.id.pbmTv));
        assertEquals(View.GONE, rows.getChildAt(4).findViewById(R.id.pbmException).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(5).findViewById(R.id.pbmException).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(5).findViewById(R.id.oxygenException).getVisibility());

        // the calendar: 20 days ago to 3 days ago
        rows.getChildAt(0).findViewById(R.id.timeTv).performClick();
        // Tapping the time label starts the calendar for a result; the shadow keeps that intent so
        // it can be answered later.
        ShadowActivity.IntentForResult forResult = shadowOf(history).getNextStartedActivityForResult();
        assertEquals(CalendarActivity.class.getName(), forResult.intent.getComponent().getClassName());
        // Robolectric does not run the started activity itself, so the calendar is built from the
        // recorded intent.
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, forResult.intent).setup().get();
        RecyclerView months = calendar.findViewById(R.id.calendarList);
        // The first tap picks the start and the second the end.
        dayCell(months, today.minusDays(20)).performClick();
        dayCell(months, today.minusDays(3)).performClick();
        calendar.findViewById(R.id.tv_sure_btn).performClick();
        Intent range = shadowOf(calendar).getResultIntent();
        // LocalDate.toString gives ISO yyyy-MM-dd, the form the calendar puts in the start extra.
        assertEquals(today.minusDays(20).toString(), range.getStringExtra("start"));
        // Hands the calendar's result code and intent back to the history as its activity result.
        shadowOf(history).receiveResult(forResult.intent, shadowOf(calendar).getResultCode(), range);
        // The chosen range includes 20 and 3 days ago, so it holds two measurements, and the label
        // switches to that range.
        runUntil(() -> rows.getAdapter().getItemCount() == 4 + 2 + 1
                && (today.minusDays(20).format(DOTTED) + "-" + today.minusDays(3).format(DOTTED)).equals(text(rows.getChildAt(0), R.id.timeTv)));
    }

    /**
     * Epoch millis of local midnight on the given day in the system zone, plus the given number of
     * minutes.
     */
    private static long at(LocalDate day, int minute) {
        return day.atStartOfDay(ZoneId.systemDefault()).plusMinutes(minute).toInstant().toEpochMilli();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static LineDataSet chart(RecyclerView rows) {
        // The chart lives in adapter child 2; the first data set is the one whose label switches
        // between pulse and oxygen.
        LineChart chart = rows.getChildAt(2).findViewById(R.id.line_chart);
        return (LineDataSet) chart.getData().getDataSetByIndex(0);
    }

    /** The calendar's cell of this day: its month's block (titled "2020年5月"), then the cell showing the day. */
    private static View dayCell(RecyclerView months, LocalDate day) {
        // Neither the month nor the day is zero-padded, so the ninth of a month is matched by the
        // text 9.
        String title = day.getYear() + "年" + day.getMonthValue() + "月";
        // Only month blocks currently laid out as children of the RecyclerView are searched.
        for (int i = 0; i < months.getChildCount(); i++) {
            ViewGroup month = (ViewGroup) months.getChildAt(i);
            if (!title.equals(((TextView) month.getChildAt(0)).getText().toString())) {
                continue;
            }
            // Child 0 of a month block is its title, so week rows start at 1; every cell in a week
            // is cast to TextView.
            for (int row = 1; row < month.getChildCount(); row++) {
                ViewGroup week = (ViewGroup) month.getChildAt(row);
                for (int col = 0; col < week.getChildCount(); col++) {
                    TextView cell = (TextView) week.getChildAt(col);
                    // The first cell in the block whose text equals the day number is returned.
                    if (String.valueOf(day.getDayOfMonth()).equals(cell.getText().toString())) {
                        return cell;
                    }
                }
            }
        }
        // Reached when the month block is not laid out or no cell shows the day, which fails the
        // test.
        throw new AssertionError("no cell for " + day);
    }
}
