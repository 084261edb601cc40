/*
 * Drives the sleep mattress screens end to end against an ApiServer seeded once for the class with
 * a mattress product, three recorded nights, a device state and a live reading. The single test
 * binds the device to the logged-in user and opens the data home from the hardware centre's tile.
 * On that screen it checks the live head row, last night's figures and the report badges. It then
 * destroys one of two open home screens to see the socket listener count fall, and opens the
 * device detail to wait for a polled state change and unbind. The static text and holder helpers
 * read views out of the RecyclerViews.
 */
package com.pelnoro.healthy.hwcenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.base.viewHolder.BaseViewHolder;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.hwcenter.iguard.IGuardDataHomeActivity;
import com.pelnoro.healthy.hwcenter.iguard.detail.IGuardDeviceDetailActivity;
import com.pelnoro.healthy.hwcenter.iguard.viewholder.IGuardDataHomeConditionViewHolder;
import com.pelnoro.healthy.hwcenter.iguard.viewholder.IGuardDataHomeHeadViewHolder;
import com.pelnoro.healthy.hwcenter.iguard.viewholder.IGuardDataHomeSleepReportViewHolder;
import com.pelnoro.healthy.hwcenter.viewholder.IGuardViewHolder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;

import standin.server.ApiServer;
import standin.server.Users;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sleep monitor's data home: last night from /mattress/index (score, duration, pie chart), the live heart and
 * breath rate from the mattress socket, the report links with their once-a-period badge; then the device detail
 * and unbinding.
 */
@RunWith(RobolectricTestRunner.class)
public class IGuardDataHomeTest {
    /**
     * The number the test logs in with; the same number finds the user for binding.
     */
    private static final String MOBILE = "13800001012";
    /**
     * One serial number is used for binding, for every seeded night and reading, in the expected
     * report URL and on the detail screen.
     */
    private static final String SN = "DT0101";
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is shared by the whole class and stopped in stopServer, so everything seeded
        // here is seen by the one test.
        server = AppTestSupport.startServer();
        server.hwcenter.addCategory("category_mattress", "智能床垫", "");
        server.hwcenter.addBrand("category_mattress", "brand_dt", "卧安");
        server.hwcenter.addProduct("brand_dt", "product_mattress:DT-G04", "DT-G04", "");
        // Nights are placed relative to today, so the expectations hold whatever day the test
        // runs.
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // last night: 1.5 h REM, 4 h light and 2.5 h deep sleep; also a night in each of the last week and month
        server.hwcenter.mattressNight(SN, yesterday, "22:45", 90, 240, 150, 82, 16);
        // Monday of the previous week: run on a Wednesday, with(MONDAY) goes two days back and
        // minusWeeks(1) nine.
        server.hwcenter.mattressNight(SN, LocalDate.now().with(DayOfWeek.MONDAY).minusWeeks(1), "23:30", 60, 200, 60, 61, 15);
        // First day of the previous month, a night inside last month.
        server.hwcenter.mattressNight(SN, LocalDate.now().withDayOfMonth(1).minusMonths(1), "00:10", 30, 200, 40, 55, 17);
        // The starting state, under which the head row is expected to show the 72 and 16 set next;
        // switching to 3 later blanks them.
        server.hwcenter.mattressState(SN, 4);
        // The reading the socket holds before the screen opens, so the home screen must show it
        // without any new push.
        server.hwcenter.mattressReading(SN, 72, 16, 0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void showsLastNightAndLiveReadingsThenUnbinds() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        Users.User user = server.users.byMobile(MOBILE);
        // Binding makes the centre list a mattress tile for this user.
        server.hwcenter.bind(user, "product_mattress:DT-G04", SN, "", SN);

        // from the centre's mattress tile
        ARouter.getInstance().build("/Devices/Home").navigation();
        HardwareCenterActivity centre = (HardwareCenterActivity) AppTestSupport.openNextStarted();
        RecyclerView tiles = centre.findViewById(R.id.recyclerView);
        // Tiles are bound asynchronously and holder returns null until then, so the click waits
        // for the IGuardViewHolder.
        runUntil(() -> holder(tiles, IGuardViewHolder.class) != null);
        holder(tiles, IGuardViewHolder.class).getMainLayout().performClick();
        // Under Robolectric the tile's click only queues an intent; the home screen is built from
        // it, and the controller is kept so this screen can be destroyed later.
        Intent homeIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<IGuardDataHomeActivity> controller = Robolectric.buildActivity(IGuardDataHomeActivity.class, homeIntent).setup();
        IGuardDataHomeActivity home = controller.get();
        RecyclerView rows = home.findViewById(R.id.recyclerView);

        // what the socket holds for the mattress, then each new reading
        runUntil(() -> "72".equals(text(holder(rows, IGuardDataHomeHeadViewHolder.class).getHeartRateTv())));
        IGuardDataHomeHeadViewHolder head = holder(rows, IGuardDataHomeHeadViewHolder.class);
        assertEquals("16", text(head.getBreathRateTv()));
        // A new pushed reading must replace both values on the open screen.
        server.hwcenter.mattressReading(SN, 104, 23, 0);
        runUntil(() -> "104".equals(text(head.getHeartRateTv())) && "23".equals(text(head.getBreathRateTv())));
        // out of bed: no readings to show
        server.hwcenter.mattressState(SN, 3);
        // Both values fall back to a double dash once the state changes.
        runUntil(() -> "--".equals(text(head.getHeartRateTv())) && "--".equals(text(head.getBreathRateTv())));

        // last night
        IGuardDataHomeConditionViewHolder night = holder(rows, IGuardDataHomeConditionViewHolder.class);
        assertEquals("82", text(night.getScoreTv()));
        assertEquals("8小时0分钟", text(night.getSleepLongTv()));
        assertEquals("22:45", text(night.getSleepTimeTv()));
        assertTrue(text(night.getDeepSleepPercentTv()).startsWith("31%"));
        // The three slices must add up to 100 within 0.2, allowing for rounding of each share.
        assertEquals(100f, night.getPieChart().getData().getYValueSum(), 0.2f);
        assertEquals(3, night.getPieChart().getData().getDataSet().getEntryCount());

        // each report shows "new" the first time its period is seen, and opens its page
        rows.scrollToPosition(3);
        runUntil(() -> holder(rows, IGuardDataHomeSleepReportViewHolder.class) != null);
        IGuardDataHomeSleepReportViewHolder reports = holder(rows, IGuardDataHomeSleepReportViewHolder.class);
        assertEquals(View.VISIBLE, reports.getDayNewTv().getVisibility());
        assertEquals(View.VISIBLE, reports.getWeekNewTv().getVisibility());
        assertEquals(View.VISIBLE, reports.getMonthNewTv().getVisibility());
        reports.getReportDayTv().performClick();
        // The day report opens a web page passed as the url extra, with yesterday as both begin
        // and end day.
        String url = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url");
        String yesterday = LocalDate.now().minusDays(1).toString();
        assertTrue(url, url.endsWith("/mattress/report?deviceId=" + SN + "&beginDay=" + yesterday + "&endDay=" + yesterday));
        assertEquals(View.GONE, reports.getDayNewTv().getVisibility());
        // A second home screen from the same intent checks that seen periods are remembered: the
        // week and month badges, never clicked, must be gone too.
        IGuardDataHomeActivity again = Robolectric.buildActivity(IGuardDataHomeActivity.class, homeIntent).setup().get();
        RecyclerView againRows = again.findViewById(R.id.recyclerView);
        againRows.scrollToPosition(3);
        runUntil(() -> holder(againRows, IGuardDataHomeSleepReportViewHolder.class) != null
                && holder(againRows, IGuardDataHomeSleepReportViewHolder.class).getMonthNewTv().getVisibility() == View.GONE);
        assertEquals(View.GONE, holder(againRows, IGuardDataHomeSleepReportViewHolder.class).getWeekNewTv().getVisibility());

        // the socket closes with the screen
        runUntil(() -> server.hwcenter.mattressListeners(SN) == 2);
        controller.pause().stop().destroy();
        runUntil(() -> server.hwcenter.mattressListeners(SN) == 1);

        // device detail: the SN, the state polled from the server, and unbinding
        again.findViewById(R.id.settingBtn).performClick();
        IGuardDeviceDetailActivity detail = (IGuardDeviceDetailActivity) AppTestSupport.openNextStarted();
        assertEquals(SN, text(detail.findViewById(R.id.deviceIdTv)));
        runUntil(() -> "设备在线".equals(text(detail.findViewById(R.id.deviceStateTv))));
        server.hwcenter.mattressState(SN, 6);
        // Moves the clock on ten seconds so the detail screen's polling can pick up state 6, which
        // it shows as offline.
        AppTestSupport.runFor(java.time.Duration.ofSeconds(10));
        runUntil(() -> "设备离线".equals(text(detail.findViewById(R.id.deviceStateTv))));
        detail.findViewById(R.id.unbindTv).performClick();
        // The unbind confirmation must be accepted before the server drops the binding.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        runUntil(() -> server.hwcenter.bound(user).isEmpty());
        // After unbinding the app goes back to the hardware centre; peek leaves the intent queued.
        runUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && HardwareCenterActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    /**
     * Casts without checking, so it is only for TextViews.
     */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Only attached children are scanned, so a row scrolled off screen is not found and null comes
     * back; the first match wins. Each child's holder is a BaseViewHolderImpl whose wrapper is the
     * typed holder tested against type.
     */
    static <T> T holder(RecyclerView list, Class<T> type) {
        for (int i = 0; i < list.getChildCount(); i++) {
            BaseViewHolder<?> h = ((BaseViewHolder.BaseViewHolderImpl) list.getChildViewHolder(list.getChildAt(i))).getWrapper();
            if (type.isInstance(h)) {
                return type.cast(h);
            }
        }
        return null;
    }
}
