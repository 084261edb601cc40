/*
 * Drives the glucometer detection-scheme screens under Robolectric against a local ApiServer that
 * is started once for the class and stopped after it. The test logs in and opens the scheme
 * through openScheme. It clicks weekly-plan cells and one time cell, then checks what the server
 * stored. It reopens the scheme to check that the saved cells are marked, then adds a random plan
 * through RandomPlanActivity and RandomPlanPickTimeActivity and deletes it again. The helpers at
 * and cell unwrap RecyclerView holders into the app's wrapper types so the test can read their
 * views.
 */
package com.pelnoro.healthy.glucometer;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.bigkoo.pickerview.view.TimePickerView;
import com.elmetro.appframework.base.viewHolder.BaseViewHolder;
import com.pelnoro.healthy.glucometer.setplan.CustomPlanFragment;
import com.pelnoro.healthy.glucometer.setplan.DetectionSchemeActivity;
import com.pelnoro.healthy.glucometer.setplan.RandomPlanActivity;
import com.pelnoro.healthy.glucometer.setplan.RandomPlanPickTimeActivity;
import com.pelnoro.healthy.glucometer.setplan.viewholder.CustomPlanDayContentViewHolder;
import com.pelnoro.healthy.glucometer.setplan.viewholder.RandomPlanItemViewHolder;
import com.pelnoro.healthy.glucometer.setplan.viewholder.RandomPlanPlanEmptyViewHolder;
import com.pelnoro.healthy.glucometer.setplan.viewholder.TimeItemViewHolder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import standin.server.ApiServer;
import standin.server.Users;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static com.pelnoro.healthy.glucometer.GluBindTest.holder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;

/**
 * Detection plans: cells and a measuring time of the weekly plan (a time out of order refused) saved and shown
 * again; a random plan for today added with the times
 * picked, listed, then deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class GluPlanTest {
    private static final String MOBILE = "13800012005";
    /**
     * Shared by every step of the class: set in startServer before the test runs and stopped in
     * stopServer after it.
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

    private static ActivityController<DetectionSchemeActivity> openScheme() {
        // Robolectric records an activity started through the application instead of launching it,
        // so the recorded Intent is taken here. The activity is then built with that Intent and
        // taken through setup by hand, and each call gives a fresh DetectionSchemeActivity.
        ARouter.getInstance().build("/Devices/Glucometer/DetectionScheme").navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(DetectionSchemeActivity.class, intent).setup();
    }

    /** The holder shown at this adapter position, or null while it is not laid out. */
    private static <T> T at(RecyclerView list, int position, Class<T> type) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, and
        // callers poll on that through runUntil. The cast assumes every holder in the list is a
        // BaseViewHolderImpl, and type.cast throws ClassCastException when the wrapper is of
        // another type.
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        return h == null ? null : type.cast(((BaseViewHolder.BaseViewHolderImpl) h).getWrapper());
    }

    private static CustomPlanDayContentViewHolder cell(RecyclerView grid, int position) {
        // The weekly grid's day cells are CustomPlanDayContentViewHolder wrappers, so this fixes
        // the type for the grid.
        return at(grid, position, CustomPlanDayContentViewHolder.class);
    }

    @Test
    public void savesWeeklyAndRandomPlans() throws Exception {
        // Logs in before any screen opens. The user looked up next is what gluPlan is asked about
        // when the saved plans are read.
        AppTestSupport.logIn(server, MOBILE);
        Users.User user = server.users.byMobile(MOBILE);

        // the weekly plan: Monday dawn (position 2) and Wednesday before lunch (20 + 3)
        DetectionSchemeActivity scheme = openScheme().get();
        RecyclerView grid = scheme.findViewById(R.id.viewpager).findViewById(R.id.recyclerView);
        // Position 23 is the furthest cell clicked, so waiting for it is meant to find both
        // positions 2 and 23 laid out.
        runUntil(() -> cell(grid, 23) != null);
        cell(grid, 2).get().itemView.performClick();
        cell(grid, 23).get().itemView.performClick();
        // the fasting time (second time cell, position 66) may not come after the one after breakfast (09:00)
        grid.scrollToPosition(66);
        runUntil(() -> grid.findViewHolderForAdapterPosition(66) != null);
        grid.findViewHolderForAdapterPosition(66).itemView.performClick();
        // The picker is a private field of the fragment and is read by reflection, so the test can
        // set the wheel's date directly instead of scrolling it.
        Field field = CustomPlanFragment.class.getDeclaredField("pvCustomDate");
        field.setAccessible(true);
        // The fragment is found by type among the activity's fragments; findFirst().get() throws
        // if none is attached.
        TimePickerView picker = (TimePickerView) field.get(scheme.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CustomPlanFragment).findFirst().get());
        // Only the hour is set, so the date and minutes keep the current clock values. 10 o'clock
        // is after the 09:00 after-breakfast time, so confirming brings up the refusal toast.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 10);
        picker.setDate(time);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        assertEquals("空腹时间不能晚于早餐后时间", ShadowToast.getTextOfLatestToast());
        // The second attempt is 08:30, before 09:00. The cell is clicked again to reopen the
        // picker before its date is set.
        time.set(Calendar.HOUR_OF_DAY, 8);
        time.set(Calendar.MINUTE, 30);
        grid.findViewHolderForAdapterPosition(66).itemView.performClick();
        picker.setDate(time);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        // Confirming sends the scheme to the server. The activity finishing is taken as the sign
        // that the save has completed, so the server checks only run after that.
        scheme.findViewById(R.id.sureBtn).performClick();
        runUntil(scheme::isFinishing);
        // The weekly plan comes back as day:tag strings in cell order, with position 2 as Monday
        // dawn and position 23 as Wednesday before lunch.
        assertEquals(List.of("一:dawn", "三:b_lunch"), server.gluPlan.weekly(user));
        assertEquals("08:30", server.gluPlan.hours(user).get("b_breakfast"));

        ActivityController<DetectionSchemeActivity> again = openScheme();
        RecyclerView grid2 = again.get().findViewById(R.id.viewpager).findViewById(R.id.recyclerView);
        runUntil(() -> cell(grid2, 23) != null);
        // The saved cell at 23 shows its clock view, while its unsaved neighbour at 24 keeps the
        // clock view gone.
        assertEquals(View.VISIBLE, cell(grid2, 23).getClockTv().getVisibility());
        assertEquals(View.GONE, cell(grid2, 24).getClockTv().getVisibility());

        // the random plans: none yet; add one for today at dawn and before lunch
        ViewPager pages = again.get().findViewById(R.id.viewpager);
        // The page is switched without animation, and the loop then runs briefly so the pager lays
        // out the second page before its child is read.
        pages.setCurrentItem(1, false);
        AppTestSupport.runFor(Duration.ofMillis(100));
        RecyclerView randoms = pages.getChildAt(1).findViewById(R.id.recyclerView);
        // holder comes from GluBindTest. The empty-state holder is what the list shows while the
        // user has no random plans.
        runUntil(() -> holder(randoms, RandomPlanPlanEmptyViewHolder.class) != null);
        holder(randoms, RandomPlanPlanEmptyViewHolder.class).getAddBtn().performClick();
        RandomPlanActivity add = (RandomPlanActivity) AppTestSupport.openNextStarted();
        // Before any time is picked the confirm button is disabled; after the pick it is enabled.
        assertFalse(add.findViewById(R.id.sureBtn).isEnabled());
        add.findViewById(R.id.timeLl).performClick();
        // timeLl starts the picker for a result. The recorded Intent is used to build the picker
        // activity so that its result can be fed back by hand.
        Intent pickIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        RandomPlanPickTimeActivity pick = Robolectric.buildActivity(RandomPlanPickTimeActivity.class, pickIntent)
                .setup().get();
        RecyclerView times = pick.findViewById(R.id.recyclerView);
        runUntil(() -> at(times, 3, TimeItemViewHolder.class) != null);
        // The picker offers eight time tags. Positions 0 and 3 are checked, and the label and
        // stored plan below show them as dawn and before lunch.
        assertEquals(8, times.getAdapter().getItemCount());
        at(times, 0, TimeItemViewHolder.class).getCheckBtn().performClick();
        at(times, 3, TimeItemViewHolder.class).getCheckBtn().performClick();
        pick.findViewById(R.id.sureBtn).performClick();
        // Robolectric does not pass results between these activities by itself, so the picker's
        // result Intent is handed to the add screen with result code 1.
        shadowOf(add).receiveResult(pickIntent, 1, shadowOf(pick).getResultIntent());
        assertEquals("凌晨/ 午餐前", ((TextView) add.findViewById(R.id.timeTv)).getText().toString());
        assertTrue(add.findViewById(R.id.sureBtn).isEnabled());
        add.findViewById(R.id.sureBtn).performClick();
        runUntil(add::isFinishing);
        Map<String, List<String>> plans = server.gluPlan.randomPlans(user);
        // The random plan is stored under today's ISO date, with its tags in the order they were
        // picked.
        assertEquals(Map.of(LocalDate.now().toString(), List.of("dawn", "b_lunch")), plans);

        // back on the list, the plan is shown; opened again, it is deleted
        again.pause().resume();
        runUntil(() -> holder(randoms, RandomPlanItemViewHolder.class) != null);
        RandomPlanItemViewHolder row = holder(randoms, RandomPlanItemViewHolder.class);
        // The list row spaces the slash differently from the add screen's label.
        assertEquals("凌晨 / 午餐前", row.getContentTv().getText().toString());
        row.get().itemView.performClick();
        RandomPlanActivity edit = (RandomPlanActivity) AppTestSupport.openNextStarted();
        // The top-bar right button opens a confirmation dialog, and its positive button is what
        // deletes the plan.
        edit.findViewById(R.id.tv_top_bar_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        runUntil(edit::isFinishing);
        assertTrue(server.gluPlan.randomPlans(user).isEmpty());
    }
}
