/*
 * Seeds one user's blood pressure history through the upload model, then drives the report screen
 * and the detail screen opened from it, checking what they draw against the seeded readings and
 * what the server keeps. The helpers read the view holders attached to a recycler, pull the values
 * of a chart's first line data set, and answer the calendar screen that each date picker launches.
 * One server is started for the class and stopped after it. Each step works on the screen the step
 * before left open, so the steps must run in the order written.
 */
package com.pelnoro.healthy.bp;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.base.viewHolder.BaseViewHolder;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.bpMonitor.BPMonitorModel;
import com.pelnoro.healthy.bpMonitor.data.RequestUploadData;
import com.pelnoro.healthy.bpMonitor.history.BPMReportDetailActivity;
import com.pelnoro.healthy.bpMonitor.history.viewholder.BPReportDetailSingleDayViewHolder;
import com.pelnoro.healthy.bpMonitor.report.BPMReportActivity;
import com.pelnoro.healthy.bpMonitor.report.viewholder.BPMonitorLineChartViewHolder;
import com.pelnoro.healthy.bpMonitor.report.viewholder.BPMonitorReportBottomBarChartViewHolder;
import com.pelnoro.healthy.bpMonitor.report.viewholder.BPMonitorReportDataTimeLineViewHolder;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.server.ApiServer;
import standin.server.HealthDataApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Report and detail: the week view charts the week's readings, the day tab and a range picked in the calendar
 * narrow it; the detail lists today's readings, deletes one, and pages a picked range by day.
 */
@RunWith(RobolectricTestRunner.class)
public class BPMReportTest {
    private static final String MOBILE = "13800011006";
    /**
     * One pattern serves both for the calendar's result extras and for the date labels the detail
     * screen shows, so a picked day and its label compare as equal strings.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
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
     * Looks only at rows currently attached to the list, walking children top to bottom and
     * returning the first whose holder is of the given type.
     */
    private static <T> T holder(RecyclerView list, Class<T> type) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // The adapter's holders are BaseViewHolderImpl wrappers, so the holder that binds the
            // row is reached through getWrapper before the type test.
            BaseViewHolder<?> h = ((BaseViewHolder.BaseViewHolderImpl) list.getChildViewHolder(list.getChildAt(i))).getWrapper();
            if (type.isInstance(h)) {
                return type.cast(h);
            }
        }
        // Null means no such row is attached yet, which is why callers wait on a non-null result
        // instead of asserting at once.
        return null;
    }

    /**
     * Pulse is fixed at 70 because none of these tests checks it; the values are passed as
     * strings, as the upload data takes them.
     */
    private static RequestUploadData reading(String upTime, int sbp, int dbp) {
        RequestUploadData r = new RequestUploadData();
        r.setUpTime(upTime);
        r.setSbp(String.valueOf(sbp));
        r.setDbp(String.valueOf(dbp));
        r.setPulse("70");
        return r;
    }

    /**
     * Reads the Y values of data set 0 of the first line chart row in order; it throws if no line
     * chart row is attached, so it is called only once one is.
     */
    private static List<Float> sbpLine(BPMReportActivity report) {
        ILineDataSet sbp = holder(report.findViewById(R.id.recyclerView), BPMonitorLineChartViewHolder.class)
                .getLineChart().getData().getDataSetByIndex(0);
        List<Float> values = new ArrayList<>();
        for (int i = 0; i < sbp.getEntryCount(); i++) {
            Entry e = sbp.getEntryForIndex(i);
            values.add(e.getY());
        }
        return values;
    }

    private static void pickInCalendar(android.app.Activity screen, LocalDate start, LocalDate end) {
        // Takes the next activity started for a result, so it must come right after the click that
        // opens the calendar, and it checks that the calendar is what opened.
        ShadowActivity.IntentForResult calendar = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.pelnoro.healthy.healthy.healthydata.fingerpulse.CalendarActivity",
                calendar.intent.getComponent().getClassName());
        // Hands back result code 1 with the start and end days as yyyy-MM-dd extras, as if the
        // user had picked that range.
        shadowOf(screen).receiveResult(calendar.intent, 1,
                new Intent().putExtra("start", start.format(DAY)).putExtra("end", end.format(DAY)));
    }

    @Test
    public void chartsAndListsTheReadings() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        String userId = server.users.byMobile(MOBILE).userId;
        LocalDate today = LocalDate.now();
        // two readings today, one on each of the 16 days before; a systolic 180 is very high wherever it shows
        List<RequestUploadData> readings = new ArrayList<>();
        readings.add(reading(today + " 00:01", 128, 82));
        readings.add(reading(today + " 00:02", 180, 91));
        // The values run d=1 → 180 and d=2..16 → 102..116, so every day before today holds one
        // reading whose systolic value names its day.
        for (int d = 1; d <= 16; d++) {
            readings.add(reading(today.minusDays(d) + " 08:00", d == 1 ? 180 : 100 + d, 70));
        }
        AtomicBoolean stored = new AtomicBoolean();
        // Uploaded with product code vr_product_bpm and type value 1, the same pair the by-hand
        // upload test finds stored for a typed reading.
        BPMonitorModel.requestUploadBPData("", "vr_product_bpm", "", 1, readings, new DataNetResponse<JsonObjectData>() {
            @Override
            public void errorResponse(int code, String msg) {
            }

            @Override
            public void dataResponse(int code, JsonObjectData data) {
                stored.set(true);
            }
        });
        // Nothing is opened until the server has taken all 18 readings; the error callback does
        // nothing, so a failed upload only shows up as this wait never ending.
        AppTestSupport.runUntil(stored::get);

        // the week view: the last seven days' readings, oldest first
        ARouter.getInstance().build("/Devices/GetBloodPressureReport").navigation();
        BPMReportActivity report = (BPMReportActivity) AppTestSupport.openNextStarted();
        int red = report.getResources().getColor(R.color.color_ff0000);
        RecyclerView list = report.findViewById(R.id.recyclerView);
        AppTestSupport.runUntil(() -> holder(list, BPMonitorLineChartViewHolder.class) != null);
        // The week is today-6..today: d=6..2 gives 106, 105, 104, 103, 102, d=1 gives 180, and
        // today gives 128 then 180 by time, eight points oldest first.
        assertEquals(List.of(106f, 105f, 104f, 103f, 102f, 180f, 128f, 180f), sbpLine(report));
        BPMonitorReportDataTimeLineViewHolder timeline = holder(list, BPMonitorReportDataTimeLineViewHolder.class);
        // The range label puts the year on the start day only, with a dash before the end day's
        // month and day.
        assertEquals(today.minusDays(6).format(DateTimeFormatter.ofPattern("yyyy.MM.dd")) + "-"
                + today.format(DateTimeFormatter.ofPattern("MM.dd")), timeline.getTimeTv().getText().toString());

        // the day tab: today's bars; a day picked in the calendar: that day's reading
        timeline.getDayTv().performClick();
        // The bar chart row appearing is the sign that the day tab has loaded.
        AppTestSupport.runUntil(() -> holder(list, BPMonitorReportBottomBarChartViewHolder.class) != null);
        holder(list, BPMonitorReportDataTimeLineViewHolder.class).getTimeTv().performClick();
        // A single day, today-16, is picked; its one reading is d=16 → 116.
        pickInCalendar(report, today.minusDays(16), today.minusDays(16));
        // The holder check comes first so that sbpLine only runs once a line chart row is attached
        // again.
        AppTestSupport.runUntil(() -> holder(list, BPMonitorLineChartViewHolder.class) != null
                && sbpLine(report).equals(List.of(116f)));

        // the detail: today's readings, newest first; deleting one reloads the day
        report.findViewById(R.id.tv_top_bar_right).performClick();
        BPMReportDetailActivity detail = (BPMReportDetailActivity) AppTestSupport.openNextStarted();
        RecyclerView rows = detail.findViewById(R.id.recyclerView);
        // The detail opens on today, so two rows mean both of today's readings have loaded.
        AppTestSupport.runUntil(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals(today.format(DAY), ((TextView) detail.findViewById(R.id.timeTv)).getText().toString());
        // holder returns the topmost attached row, so with newest first this is the 00:02 reading
        // of 180.
        BPReportDetailSingleDayViewHolder newest = holder(rows, BPReportDetailSingleDayViewHolder.class);
        assertEquals("180", newest.getHBPTv().getText().toString());
        // A systolic 180 is drawn in the red the report's resources define.
        assertEquals(red, newest.getHBPTv().getCurrentTextColor());
        newest.getDeleteTv().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        // Only after the confirm dialog's positive button does the list reload with one row; the
        // 128 reading is what remains.
        AppTestSupport.runUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("128", holder(rows, BPReportDetailSingleDayViewHolder.class).getHBPTv().getText().toString());
        // 18 readings went up and one was deleted, leaving 17 on the server.
        assertEquals(17, server.healthData.readings(userId, HealthDataApi.BLOOD_PRESSURE).size());

        // a range: one row a day, the newest open, 15 days a page; opening another day shows its readings
        detail.findViewById(R.id.chooseDateBtn).performClick();
        pickInCalendar(detail, today.minusDays(16), today);
        // The range holds 17 days; the first page has 15 day rows plus the open today's readings
        // as one more row, which makes 16.
        AppTestSupport.runUntil(() -> rows.getAdapter().getItemCount() == 16);
        ((SmartRefreshLayout) detail.findViewById(R.id.refreshLayout)).autoLoadMore();
        // The next page adds the last two days, today-15 and today-16, which makes 18 rows.
        AppTestSupport.runUntil(() -> rows.getAdapter().getItemCount() == 18);
        // Position 0 is today, 1 is today's open readings and 2 is today-1; clicking it opens that
        // day too, so today stays open and the count becomes 19.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        AppTestSupport.runUntil(() -> rows.getAdapter().getItemCount() == 19 && rows.findViewHolderForAdapterPosition(3) != null);
        assertEquals(today.minusDays(1).format(DAY), ((TextView) rows.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.timeTv)).getText().toString());
        // The open day's readings sit in a nested list in the row just below its date row.
        RecyclerView day = rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.recyclerView);
        TextView sbp = day.getChildAt(0).findViewById(R.id.hBPTv);
        // today-1's only reading is d=1 → 180, so it also shows in red.
        assertEquals("180", sbp.getText().toString());
        assertEquals(red, sbp.getCurrentTextColor());
        // With two days open, the 17 date rows take positions 0..18, and the last one, today-16,
        // is at 18.
        rows.scrollToPosition(18);
        AppTestSupport.runUntil(() -> rows.findViewHolderForAdapterPosition(18) != null);
        assertEquals(today.minusDays(16).format(DAY), ((TextView) rows.findViewHolderForAdapterPosition(18).itemView
                .findViewById(R.id.timeTv)).getText().toString());
    }
}
