/*
 * Checks the intake records screen against a server whose clock is fixed at noon today and whose
 * two plans are backdated six days. It checks the default seven-day range and its label, the
 * paging of ten records, and marking a due dose as taken, which reloads the list. It then checks
 * filtering to one drug and choosing the 15-day preset. Last, it checks that a custom range longer
 * than 30 days is refused. Every count on the records list includes one extra item at position 0
 * for the chart.
 */
package com.pelnoro.healthy.remind;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import standin.server.ApiServer;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static com.pelnoro.healthy.remind.RemindTestSupport.addByTime;
import static com.pelnoro.healthy.remind.RemindTestSupport.drug;
import static com.pelnoro.healthy.remind.RemindTestSupport.pickDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The intake records: the last 7 days by default, paged; a record marked taken; only one drug's records; the
 * 15-day range; a chosen range over 30 days refused.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindRecordsTest {
    /**
     * The mobile this class logs in with.
     */
    private static final String MOBILE = "13800006006";
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
        // noon today on the server: today's 08:00 dose is due, its 20:00 one not yet
        server.remind.clock = Clock.fixed(LocalDate.now().atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant(),
                ZoneId.systemDefault());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void recordsByRangeAndDrugAndAChangedState() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        // D1 is due at 08:00 with dose 2, and D2 at 20:00 with dose 1.
        addByTime("08:00", drug("D1", "阿莫西林胶囊", "2"));
        addByTime("20:00", drug("D2", "布洛芬缓释胶囊", "1"));
        // made six days ago at noon: that day's 20:00, five whole days and today's 08:00 fell due, 12 doses
        server.remind.backdatePlans(MOBILE, 6);
        // Split of the 12 doses: D1 has five whole days plus today's 08:00, which is 6; D2 has six
        // days ago at 20:00 plus five whole days, which is 6.
        LocalDate today = LocalDate.now();

        ARouter.getInstance().build("/Remind/Record").navigation();
        Activity records = AppTestSupport.openNextStarted();
        RecyclerView list = records.findViewById(R.id.recyclerview);
        // the chart, then the first page of 10 records
        runUntil(() -> list.getAdapter().getItemCount() == 11);
        // The default range runs from six days back to today inclusive, shown as MM/dd-MM/dd.
        assertEquals(day(today.minusDays(6), "/") + "-" + day(today, "/"), text(records, R.id.tv_choose_time));
        // Position 1, since position 0 is the chart; the newest record is today's 08:00 dose of
        // D1.
        View newest = rowAt(list, 1);
        assertEquals(day(today, "-") + " 08:00", text(newest, R.id.tv_title_date));
        assertEquals("未服药", text(newest, R.id.tv_title_state));
        // The dose shows with a capital X and a space, unlike the reminder text.
        assertEquals("X 2", text(newest, R.id.tv_amount));
        ((SmartRefreshLayout) records.findViewById(R.id.refreshLayout)).autoLoadMore();
        // After one more page there are 13 items, the chart plus all 12 doses, so everything fits
        // in two pages.
        runUntil(() -> list.getAdapter().getItemCount() == 13);

        // a dose not taken is marked taken; the list starts again from its first page
        newest.findViewById(R.id.tv_change_btn).performClick();
        Dialog change = ShadowDialog.getLatestDialog();
        // For this dose only the "done" choice is offered; the choice with id pop_tv_notyet is
        // hidden.
        assertEquals(View.GONE, change.findViewById(R.id.pop_tv_notyet).getVisibility());
        change.findViewById(R.id.pop_tv_done).performClick();
        // The list goes back to its first page of 11, and the same top record now shows the taken
        // state.
        runUntil(() -> list.getAdapter().getItemCount() == 11 && "已服药".equals(text(rowAt(list, 1), R.id.tv_title_state)));

        // one drug only: its 6 evening doses
        records.findViewById(R.id.tv_choose_drug).performClick();
        // The drug choices show in a popup, read again from the application's latest popup window.
        PopupWindow drugs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView choices = drugs.getContentView().findViewById(R.id.recyclerview_choose_drug);
        // Two choices; the second is D2, which is the one picked.
        runUntil(() -> choices.getChildCount() == 2);
        assertEquals("布洛芬缓释胶囊", text(choices.getChildAt(1), R.id.tv_choose_drug_name));
        choices.getChildAt(1).performClick();
        // Seven items are the chart plus D2's six evening doses.
        runUntil(() -> list.getAdapter().getItemCount() == 7);
        assertEquals("布洛芬缓释胶囊", text(records, R.id.tv_choose_drug));
        // D2's newest record is yesterday's 20:00, because today's 20:00 is after the server's
        // fixed noon and not yet due.
        assertEquals(day(today.minusDays(1), "-") + " 20:00", text(rowAt(list, 1), R.id.tv_title_date));

        // the 15-day range
        records.findViewById(R.id.tv_choose_time).performClick();
        PopupWindow range = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        range.getContentView().findViewById(R.id.tv_past_fifteen).performClick();
        // A preset range replaces the date label with its own name.
        runUntil(() -> "过去15天".equals(text(records, R.id.tv_choose_time)));

        // a chosen range over 30 days is refused
        records.findViewById(R.id.tv_choose_time).performClick();
        // The same popup object is used again, relying on the range popup being the one shown a
        // second time.
        range.getContentView().findViewById(R.id.tv_begin_day).performClick();
        // A start 40 days back; the end stays at its default.
        pickDate(records, "pvCustomTime", today.minusDays(40));
        // Picking a date leaves the range popup open, so its confirm button can still be clicked.
        assertTrue(range.isShowing());
        range.getContentView().findViewById(R.id.tv_sure).performClick();
        // 40 days exceeds the 30-day limit, so confirming only shows the refusal toast.
        assertEquals("最多只能查看30天的记录", ShadowToast.getTextOfLatestToast());
    }

    /** The row at this position, scrolled into view. */
    private static View rowAt(RecyclerView list, int position) {
        // Rows off screen have no view holder, so the list is scrolled first and then polled until
        // one is bound.
        list.scrollToPosition(position);
        // runUntil declares InterruptedException; wrapping it lets rowAt be called inside other
        // runUntil lambdas, as the state check above does.
        try {
            runUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String day(LocalDate day, String separator) {
        // "/" gives the range label form, such as 05/01; any other separator gives the ISO form
        // from LocalDate.toString, such as 2020-05-01.
        return separator.equals("/") ? day.format(DateTimeFormatter.ofPattern("MM/dd")) : day.toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Same as the Activity overload, but for views inside a list row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
