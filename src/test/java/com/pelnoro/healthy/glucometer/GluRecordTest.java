/*
 * Checks the glucose record centre against readings uploaded through GluTestSupport.typeIn before
 * the screen opens. page finds either tab by fragment type. table turns each laid-out table row
 * into its day followed by its cell values, and the statistics page is read through its counters
 * and charts. The table's range is then changed by feeding calendar results back to the activity
 * by hand, ending with a range long enough to need a second page. The tall screen qualifier keeps
 * more rows laid out at once, which table depends on.
 */
package com.pelnoro.healthy.glucometer;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.glucometer.record.DataStatisticsFragment;
import com.pelnoro.healthy.glucometer.record.RecordCenterActivity;
import com.pelnoro.healthy.glucometer.record.RecordTableFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Record centre: the table has a row a day with readings, each value under its time tag (/bgm/table), over the last
 * week or the range the calendar returns; the statistics count values in and out of target (/bgm/statisticsPer),
 * average each tag (/bgm/statisticsAvg) and draw the readings of the picked tag (/bgm/statisticsTag).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GluRecordTest {
    private static final String MOBILE = "13800012005";
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Returns the root view of the first attached fragment of the given type. It throws
     * AssertionError instead of returning null, so a missing page fails at once; the cast requires
     * the activity to be a RecordCenterActivity.
     */
    static <T extends Fragment> View page(Activity screen, Class<T> type) {
        for (Fragment f : ((RecordCenterActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Each table row as its day followed by the values it shows, cell by cell. */
    private static List<String> table(View page) {
        RecyclerView rows = page.findViewById(R.id.recyclerView);
        List<String> out = new ArrayList<>();
        // Only children the RecyclerView has laid out are read, so rows scrolled off screen are
        // missing from the result.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView day = row.findViewById(R.id.denka_recordTable_timeTv);
            // A child without the day label is not a day row and is skipped.
            if (day == null) {
                continue;
            }
            StringBuilder line = new StringBuilder(day.getText());
            RecyclerView cells = row.findViewById(R.id.denka_recordTable_recyclerView);
            for (int j = 0; j < cells.getChildCount(); j++) {
                CharSequence value = ((TextView) cells.getChildAt(j).findViewById(R.id.contentTv)).getText();
                // An empty cell becomes " -". For example, a day D with only its second cell
                // holding 5 reads "D - 5 - - …".
                line.append(value.length() == 0 ? " -" : " " + value);
            }
            out.add(line.toString());
        }
        return out;
    }

    private static String dotted(LocalDate day) {
        // Replaces each hyphen of the ISO form with a dot, which is how the table's day labels
        // show a day.
        return day.toString().replace("-", ".");
    }

    @Test
    public void tableAndStatisticsComeFromTheReadings() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        // Readings are placed relative to today, so the default last week includes d1 and d2 but
        // not d10.
        LocalDate today = LocalDate.now();
        LocalDate d1 = today.minusDays(1);
        LocalDate d2 = today.minusDays(2);
        LocalDate d10 = today.minusDays(10);
        // Each typeIn waits for its upload to be answered, so all five readings are on the server
        // before the screen opens.
        GluTestSupport.typeIn("6.0", "b_breakfast", d10.atTime(7, 10));
        GluTestSupport.typeIn("5.0", "b_breakfast", d2.atTime(7, 10));
        GluTestSupport.typeIn("7.2", "b_breakfast", d1.atTime(7, 10));
        GluTestSupport.typeIn("5.5", "b_breakfast", d1.atTime(8, 5));
        GluTestSupport.typeIn("8.0", "e_lunch", d1.atTime(12, 30));

        ARouter.getInstance().build("/Devices/Glucometer/Record").navigation();
        Activity screen = AppTestSupport.openNextStarted();

        // the last week: newest day first, two fasting values on one day take two lines of cells
        View tablePage = page(screen, RecordTableFragment.class);
        // Only d1 and d2 fall in the default week, so two rows are awaited.
        AppTestSupport.runUntil(() -> table(tablePage).size() == 2);
        // d1 takes two lines of cells because it has two fasting values, 7.2 and 5.5. Shown values
        // drop a trailing zero, so 8.0 reads as 8.
        assertEquals(Arrays.asList(
                dotted(d1) + " - 7.2 - - 8 - - - - - 5.5 - - - - - - -",
                dotted(d2) + " - 5 - - - - - - -"), table(tablePage));

        // statistics of the same week: 5.0 and 5.5 in target, 7.2 and 8.0 out; the mean of each tag
        View statistics = page(screen, DataStatisticsFragment.class);
        // The statistics views are polled until they exist and the bar chart has data before their
        // contents are read.
        AppTestSupport.runUntil(() -> statistics.findViewById(R.id.normalTimesTv) != null
                && statistics.findViewById(R.id.barChart) != null
                && ((BarChart) statistics.findViewById(R.id.barChart)).getData() != null);
        assertEquals("2次", ((TextView) statistics.findViewById(R.id.normalTimesTv)).getText().toString());
        assertEquals("2次", ((TextView) statistics.findViewById(R.id.exceptionTimesTv)).getText().toString());
        IBarDataSet averages = ((BarChart) statistics.findViewById(R.id.barChart)).getData().getDataSetByIndex(0);
        // The fasting bar at index 1 averages 5.0, 7.2 and 5.5: 17.7 / 3 = 5.9. The after-lunch
        // bar at index 4 is the single 8.0.
        assertEquals(5.9f, averages.getEntryForIndex(1).getY(), 0.001f);
        assertEquals(8.0f, averages.getEntryForIndex(4).getY(), 0.001f);

        // the line of one tag: none at dawn, then the fasting ones picked in the tag picker
        AppTestSupport.runUntil(() -> statistics.findViewById(R.id.noDataLayout) != null
                && statistics.findViewById(R.id.noDataLayout).getVisibility() == View.VISIBLE);
        statistics.findViewById(R.id.timeSelectTv).performClick();
        // Position 1 of the tag wheel is fasting, the tag with three readings in the week, which
        // is the entry count awaited next.
        GluTestSupport.pick(1);
        AppTestSupport.runUntil(() -> {
            LineChart line = statistics.findViewById(R.id.lineChart);
            return line.getVisibility() == View.VISIBLE && line.getData() != null && line.getData().getEntryCount() == 3;
        });
        assertEquals("空腹", ((TextView) statistics.findViewById(R.id.timeSelectTv)).getText().toString());
        // The begin label is the first day with a fasting reading in the week, d2, shown as month
        // and day joined by a dot without the year.
        assertEquals(d2.toString().substring(5).replace("-", "."),
                ((TextView) statistics.findViewById(R.id.beginTv)).getText().toString());

        // the calendar's range reaches back to the reading ten days ago
        tablePage.findViewById(R.id.timeTv).performClick();
        // The calendar is started for a result, and receiveResult hands back start and end extras
        // with result code 1, as CalendarRangeTest shows the calendar doing.
        ShadowActivity.IntentForResult toCalendar = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(toCalendar.intent, 1, new Intent()
                .putExtra("start", today.minusDays(13).toString()).putExtra("end", today.toString()));
        // A range reaching 13 days back includes d10, whose row comes third after d1 and d2.
        AppTestSupport.runUntil(() -> table(tablePage).size() == 3);
        assertEquals(dotted(d10) + " - 6 - - - - - - -", table(tablePage).get(2));

        // a range without readings ends its paging; the next range pages on again, 15 days a page
        RecyclerView rows = tablePage.findViewById(R.id.recyclerView);
        tablePage.findViewById(R.id.timeTv).performClick();
        toCalendar = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(toCalendar.intent, 1, new Intent()
                .putExtra("start", today.minusDays(60).toString()).putExtra("end", today.minusDays(40).toString()));
        // A range from 60 to 40 days back has no readings. The adapter then holds one item of view
        // type 1, which the test takes as paging having ended.
        AppTestSupport.runUntil(() -> rows.getAdapter().getItemCount() == 1 && rows.getAdapter().getItemViewType(0) == 1);
        // Fifteen fasting readings on days 11 to 25 back, one a day, added to d1, d2 and d10, give
        // 18 days in the last 30.
        for (int day = 11; day <= 25; day++) {
            GluTestSupport.typeIn("6.1", "b_breakfast", today.minusDays(day).atTime(7, 10));
        }
        tablePage.findViewById(R.id.timeTv).performClick();
        toCalendar = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(toCalendar.intent, 1, new Intent()
                .putExtra("start", today.minusDays(30).toString()).putExtra("end", today.toString()));
        // The first page shows 15 of the 18 days, and the last three arrive after loading more.
        AppTestSupport.runUntil(() -> rows.getAdapter().getItemCount() == 15);
        // autoLoadMore starts the next page load and returns true when it starts one.
        assertTrue(((SmartRefreshLayout) tablePage.findViewById(R.id.refreshLayout)).autoLoadMore());
        AppTestSupport.runUntil(() -> rows.getAdapter().getItemCount() == 18);
    }
}
