package com.pelnoro.healthy.glucometer;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.view.TimePickerView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;

/**
 * Detection report: the last reading against its target from /bgm/recent, then the readings of a time tag over a
 * week, a month or a day from /bgm/bgmByTag, switched by the span tabs, the tag picker and the date picker; values
 * outside their tag's target are marked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GluReportTest {
    private static final String MOBILE = "13800012004";
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The line chart's points as "value" or "value!" for one marked out of target; empty when it shows none. */
    private static List<String> points(Activity screen) {
        LineChart chart = screen.findViewById(R.id.lineChart);
        List<String> out = new ArrayList<>();
        if (chart == null || chart.getVisibility() != View.VISIBLE || chart.getData() == null) {
            return out;
        }
        ILineDataSet set = chart.getData().getDataSetByIndex(0);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            out.add(e.getY() + (Boolean.TRUE.equals(e.getData()) ? "!" : ""));
        }
        return out;
    }

    private static void waitFor(Activity screen, String... expected) throws InterruptedException {
        AppTestSupport.runUntil(() -> points(screen).equals(Arrays.asList(expected)));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void reportFollowsSpanTagAndDay() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        LocalDate today = LocalDate.now();
        GluTestSupport.typeIn("6.0", "b_breakfast", today.minusDays(10).atTime(7, 10));
        GluTestSupport.typeIn("5.0", "b_breakfast", today.minusDays(2).atTime(7, 10));
        GluTestSupport.typeIn("7.2", "b_breakfast", today.minusDays(1).atTime(7, 10));
        GluTestSupport.typeIn("8.0", "e_lunch", today.minusDays(1).atTime(12, 30));

        ARouter.getInstance().build("/Devices/Glucometer/DetectionReport").navigation();
        Activity screen = AppTestSupport.openNextStarted();

        // the last reading, above its after-meal target; the week's fasting readings (7.2 above 6.1)
        waitFor(screen, "5.0", "7.2!");
        assertEquals("8.0", text(screen, R.id.valueTv));
        assertEquals("午餐后 12:30 | 目标: 3.9 - 7.8", text(screen, R.id.targetTv));
        assertEquals("血糖异常 注意观察", text(screen, R.id.suggestTv));

        // tag picker: after lunch
        screen.findViewById(R.id.timeTagTv).performClick();
        GluTestSupport.pick(4);
        waitFor(screen, "8.0!");
        assertEquals("午餐后", text(screen, R.id.timeTagTv));

        // the month goes back to fasting and reaches the reading ten days ago
        screen.findViewById(R.id.monthTv).performClick();
        waitFor(screen, "6.0", "5.0", "7.2!");

        // one day: today, every tag, nothing measured
        screen.findViewById(R.id.dayTv).performClick();
        AppTestSupport.runUntil(() -> screen.findViewById(R.id.noDataLayout).getVisibility() == View.VISIBLE);
        assertEquals("全部", text(screen, R.id.timeTagTv));

        // date picker: the week up to yesterday, every tag
        screen.findViewById(R.id.timeTv).performClick();
        Calendar day = Calendar.getInstance();
        day.set(today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth() - 1);
        Field picker = screen.getClass().getDeclaredField("pvCustomDate");
        picker.setAccessible(true);
        ((TimePickerView) picker.get(screen)).setDate(day);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        waitFor(screen, "5.0", "7.2!", "8.0!");
        assertEquals(today.minusDays(1).toString().replace("-", "."), text(screen, R.id.timeTv));
    }
}
