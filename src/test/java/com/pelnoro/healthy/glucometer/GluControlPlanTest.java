package com.pelnoro.healthy.glucometer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.glucometer.record.DataStatisticsFragment;
import com.pelnoro.healthy.glucometer.setplan.ControlSugarPlanActivity;
import com.pelnoro.healthy.glucometer.setplan.DetectionSchemeActivity;
import com.pelnoro.healthy.glucometer.setplan.viewholder.ControlPlanItemViewHolder;
import com.pelnoro.healthy.glucometer.setplan.viewholder.CustomPlanTimeBottomViewHolder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import standin.server.ApiServer;
import standin.server.Users;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static com.pelnoro.healthy.glucometer.GluBindTest.holder;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The control plan, opened from the weekly plan's foot: each row's goal and recommendation, saved as shown; a reading
 * then counts against the saved goal of its tag's group.
 */
@RunWith(RobolectricTestRunner.class)
public class GluControlPlanTest {
    private static final String MOBILE = "13800012006";
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
        // Goals are keyed by group code; the after-meals upper bound of 10.0 is what later makes a
        // 9.0 reading normal.
        server.gluPlan.addGoal("bMeals", "4.4", "7.0");
        server.gluPlan.addGoal("eMeals", "4.4", "10.0");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void savesTheGoalsShown() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        Users.User user = server.users.byMobile(MOBILE);
        ARouter.getInstance().build("/Devices/Glucometer/DetectionScheme").navigation();
        DetectionSchemeActivity scheme = (DetectionSchemeActivity) AppTestSupport.openNextStarted();
        // The scheme grid sits inside the view pager's page, not directly in the activity layout.
        RecyclerView grid = scheme.findViewById(R.id.viewpager).findViewById(R.id.recyclerView);
        // Waits until the adapter exists and holds more than 70 items, so the scroll to its last
        // position lands on the full grid.
        runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 70);
        // holder only sees laid-out children, so the grid is scrolled to the last position first
        // and the bottom holder is then awaited.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        runUntil(() -> holder(grid, CustomPlanTimeBottomViewHolder.class) != null);
        holder(grid, CustomPlanTimeBottomViewHolder.class).getTargetTv().performClick();

        ControlSugarPlanActivity plan = (ControlSugarPlanActivity) AppTestSupport.openNextStarted();
        RecyclerView rows = plan.findViewById(R.id.recyclerView);
        // One row per seeded goal.
        runUntil(() -> rows.getChildCount() == 2);
        // holder returns the first matching row, which is the before-meals one.
        ControlPlanItemViewHolder meals = holder(rows, ControlPlanItemViewHolder.class);
        assertEquals("餐前", meals.getTimeTv().getText().toString());
        assertEquals("4.4 - 7.0", meals.getSetValueTv().getText().toString());
        assertEquals("推荐值：4.4 - 7.0", meals.getSuggestValueTv().getText().toString());

        plan.findViewById(R.id.saveBtn).performClick();
        runUntil(plan::isFinishing);
        assertEquals("控糖计划设置成功", ShadowToast.getTextOfLatestToast());
        // The saved after-meals goal matches the seeded values the screen showed.
        assertArrayEquals(new String[]{"4.4", "10.0"}, server.gluPlan.savedGoal(user, "eMeals"));

        // 9.0 after lunch is inside the saved after-meals goal, outside the default 3.9 - 7.8
        GluTestSupport.typeIn("9.0", "e_lunch", LocalDate.now().minusDays(1).atTime(12, 30));
        ARouter.getInstance().build("/Devices/Glucometer/Record").navigation();
        View statistics = GluRecordTest.page(AppTestSupport.openNextStarted(), DataStatisticsFragment.class);
        // Waiting on either counter lets the next assertion fail with a clear message, rather than
        // a timeout, if the reading is counted as abnormal.
        runUntil(() -> "1次".equals(times(statistics, R.id.normalTimesTv)) || "1次".equals(times(statistics, R.id.exceptionTimesTv)));
        assertEquals("1次", times(statistics, R.id.normalTimesTv));
    }

    /**
     * Returns null when the view is not in the page yet, so the polling keeps going instead of
     * throwing.
     */
    private static String times(View statistics, int id) {
        TextView view = statistics.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
