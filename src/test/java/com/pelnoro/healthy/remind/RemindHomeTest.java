/*
 * Checks the reminder home screen against plans created through the add-by-time helper. It
 * verifies that the times are listed in order, each with its drug count. It also checks that
 * unticking a time's push box reaches the server and resets the local alarms. Finally it checks
 * that the add popup and the two top-bar icons each start the expected screen, compared by class
 * name.
 */
package com.pelnoro.healthy.remind;

import android.app.AlarmManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.addtimenotify.AddTimeNotifyActivity;
import com.pelnoro.healthy.healthy.seniorremind.SeniorRemindSettingActivity;
import com.pelnoro.healthy.healthy.usedrugnotify.RemindHomeActivity;
import com.pelnoro.healthy.healthy.usedrugnotify.remindhistory.RemindHistoryActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ApiServer;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static com.pelnoro.healthy.remind.RemindTestSupport.addByTime;
import static com.pelnoro.healthy.remind.RemindTestSupport.drug;
import static com.pelnoro.healthy.remind.RemindTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reminder home: the user's times with their drugs, a time's push switch, the add popup and the top-bar links. */
@RunWith(RobolectricTestRunner.class)
public class RemindHomeTest {
    /**
     * The mobile this class logs in with.
     */
    private static final String MOBILE = "13800006001";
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
    public void homeListsTimesSwitchesPushAndLinksOn() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        // Two plans exist before the home opens: 08:00 with two drugs and 20:00 with one.
        addByTime("08:00", drug("D1", "阿莫西林胶囊", "2"), drug("D2", "维生素C片", "1"));
        addByTime("20:00", drug("D1", "阿莫西林胶囊", "2"));

        ARouter.getInstance().build("/Remind/Home").navigation();
        // The cast pins the route to RemindHomeActivity; any other screen fails with a
        // ClassCastException.
        RemindHomeActivity screen = (RemindHomeActivity) AppTestSupport.openNextStarted();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The list fills after the server replies, so the test waits for both time rows before
        // reading them.
        runUntil(() -> list.getChildCount() == 2);
        View morning = list.getChildAt(0);
        assertEquals("08:00", ((TextView) morning.findViewById(R.id.tv_tip_time)).getText().toString());
        // Each time row holds a nested list of its drugs; 08:00 has two.
        assertEquals(2, ((RecyclerView) morning.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals("20:00", ((TextView) list.getChildAt(1).findViewById(R.id.tv_tip_time)).getText().toString());

        // switching 08:00 off reaches the server; the day's plan is synced again and its alarms set
        CheckBox push = morning.findViewById(R.id.cb_tip_status);
        // A newly added time starts with push switched on.
        assertTrue(push.isChecked());
        push.performClick();
        // Every 08:00 plan stored on the server must end with tipStatus 0 after the click.
        runUntil(() -> server.remind.plansOf(server.users.byMobile(MOBILE)).stream()
                .filter(p -> p.time.equals("08:00")).allMatch(p -> p.tipStatus() == 0));
        // After the switch the app syncs the day's plan again, which schedules at least one alarm.
        runUntil(() -> !shadowOf(screen.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());

        // the add button's popup opens "add by time"
        screen.findViewById(R.id.addNewRemindBtn).performClick();
        // The popup is read from the application's shadow, which tracks the most recently shown
        // popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.addByTimeBtn).performClick();
        // Choosing an entry closes the popup before the next screen starts.
        assertFalse(popup.isShowing());
        // nextStarted is compared with a class name, so the assertion checks which activity was
        // launched, not its state.
        assertEquals(AddTimeNotifyActivity.class.getName(), nextStarted());

        // the top-bar icons open the records and the rules
        screen.findViewById(R.id.btn_top_bar_right).performClick();
        // The rightmost icon opens the records and the one beside it opens the rules, as the class
        // names show.
        assertEquals(RemindHistoryActivity.class.getName(), nextStarted());
        screen.findViewById(R.id.btn_top_bar_second_right).performClick();
        assertEquals(SeniorRemindSettingActivity.class.getName(), nextStarted());
    }
}
