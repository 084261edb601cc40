/*
 * Drives the add-by-time reminder flow end to end against the test ApiServer. It starts with one
 * catalogue drug and one order for this user, then walks the UI from picking a time to picking the
 * ordered drug. It then saves the reminder and checks the stored plan on the server. Afterwards it
 * reopens that plan from the reminder home to move its time and then delete it. Each step reads
 * the server's plan list, so every saved edit is checked on the server and not only on screen.
 */
package com.pelnoro.healthy.remind;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.addtimenotify.AddDrugActivity;
import com.pelnoro.healthy.healthy.addtimenotify.AddTimeNotifyActivity;
import com.pelnoro.healthy.healthy.addtimenotify.ChooseFromOrderDrugActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.ApiServer;
import standin.server.RemindApi;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static com.pelnoro.healthy.remind.RemindTestSupport.openForResult;
import static com.pelnoro.healthy.remind.RemindTestSupport.openNextController;
import static com.pelnoro.healthy.remind.RemindTestSupport.pickTime;
import static com.pelnoro.healthy.remind.RemindTestSupport.returnResult;
import static com.pelnoro.healthy.remind.RemindTestSupport.row;
import static com.pelnoro.healthy.remind.RemindTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;

/** A reminder by time: a time, a drug picked from the user's orders with its dose, then edited and deleted from the home. */
@RunWith(RobolectricTestRunner.class)
public class AddByTimeTest {
    /**
     * The mobile this class logs in with and looks the user up by when reading plans off the
     * server.
     */
    private static final String MOBILE = "13800006002";
    /**
     * Shared by the one test and started once for the class; the drug and order seeded into it
     * stay for the test's whole run.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
        // The order below names the same "6901" as this entry, which is how the ordered drug is
        // tied back to code D1 and its dose of 2.
        server.remind.addDrug("D1", "6901", "阿莫西林胶囊", 2, 3, "08:00", "12:00", "18:00");
        server.remind.addOrder(MOBILE, "2020-05-01 10:00:00", "6901");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void addEditAndDeleteByTime() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        ARouter.getInstance().build("/Remind/AddByTime").navigation();
        Activity add = AppTestSupport.openNextStarted();
        // With no time and no drug yet, the save button starts disabled.
        assertFalse(add.findViewById(R.id.tv_add_btn).isEnabled());
        // On this screen the view with id tv_pick_drug_name opens the time picker and then shows
        // the picked time, as the next assertion checks.
        add.findViewById(R.id.tv_pick_drug_name).performClick();
        pickTime(add, "pvCustomTime", 7, 30);
        assertEquals("07:30", text(add, R.id.tv_pick_drug_name));

        // the drug: "input drug", then "from my orders", where ticking the order's drug returns it
        row(rows(add, R.id.recyclerview, 1), 0).findViewById(R.id.ll_add_drug_btn).performClick();
        // The cast pins which screen the row's add button opens; a different screen fails here
        // with a ClassCastException.
        AddDrugActivity input = (AddDrugActivity) openForResult(add);
        // This screen's confirm button stays disabled until a drug is chosen.
        assertFalse(input.findViewById(R.id.tv_drug_add_btn).isEnabled());
        input.findViewById(R.id.tv_pick_drug_name).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_choose_from_order).performClick();
        ChooseFromOrderDrugActivity orders = (ChooseFromOrderDrugActivity) openForResult(input);
        // Each order row holds its own nested list of the order's drugs; that inner list is what
        // gets ticked.
        RecyclerView order = row(rows(orders, R.id.recyclerview, 1), 0).findViewById(R.id.recyclerview);
        assertEquals("下单时间: 2020-05-01 10:00:00", ((TextView) row(rows(orders, R.id.recyclerview, 1), 0)
                .findViewById(R.id.tv_order_time)).getText().toString());
        // The inner list fills in after the outer row, so the test waits for its single child
        // before clicking into it.
        runUntil(() -> order.getChildCount() == 1);
        ((CheckBox) order.getChildAt(0).findViewById(R.id.ck_choose_drug)).performClick();
        returnResult(input, orders);

        // its usual dose comes from the catalogue; confirming hands name, code and dose back
        runUntil(() -> "2".equals(text(input, R.id.tv_pick_howmany)));
        // The name comes back from the order screen, and the dose of 2 matches the catalogue entry
        // seeded for D1.
        assertEquals("阿莫西林胶囊", text(input, R.id.tv_pick_drug_name));
        input.findViewById(R.id.tv_drug_add_btn).performClick();
        returnResult(add, input);
        // Two rows: the drug just added, then the add-drug row whose button is clicked next.
        RecyclerView drugs = rows(add, R.id.recyclerview, 2);
        assertEquals("阿莫西林胶囊", ((TextView) row(drugs, 0).findViewById(R.id.tv_addtimenofity_drugname)).getText().toString());
        assertEquals("x 2", ((TextView) row(drugs, 0).findViewById(R.id.tv_addtimenofity_drugnumber)).getText().toString());

        // the same drug a second time is refused
        row(drugs, 1).findViewById(R.id.ll_add_drug_btn).performClick();
        // Feeds the add screen a result directly, without opening the drug screen, carrying the
        // same drugCode D1 with amount "1".
        returnResult(add, 1, new Intent().putExtra("drugName", "阿莫西林胶囊").putExtra("drugCode", "D1").putExtra("amount", "1"));
        assertEquals("添加的药品重复，请重新添加", ShadowToast.getTextOfLatestToast());
        // Called for its check that the list still holds two rows, so the refused duplicate left
        // the list unchanged.
        rows(add, R.id.recyclerview, 2);

        add.findViewById(R.id.tv_add_btn).performClick();
        runUntil(add::isFinishing);
        // The test fixes the result code the screen finishes with after a successful save.
        assertEquals(3, shadowOf(add).getResultCode());
        List<RemindApi.PlanEntry> plans = server.remind.plansOf(server.users.byMobile(MOBILE));
        assertEquals(1, plans.size());
        // Time, code and amount joined into one string; the amount is the first pick's 2, not the
        // refused 1.
        assertEquals("07:30 D1 2", plans.get(0).time + " " + plans.get(0).drugCode + " " + plans.get(0).amount);

        // edit from the home's "manage": the time moves to 21:15
        ARouter.getInstance().build("/Remind/Home").navigation();
        // A controller rather than a started activity, so the home's lifecycle can be paused and
        // resumed further down.
        ActivityController<? extends Activity> home = openNextController();
        row(rows(home.get(), R.id.recyclerView, 1), 0).findViewById(R.id.tv_manage).performClick();
        Activity edit = openForResult(home.get());
        // The edit screen opens filled with the saved time and its one drug plus the add row.
        assertEquals("07:30", text(edit, R.id.tv_pick_drug_name));
        rows(edit, R.id.recyclerview, 2);
        edit.findViewById(R.id.tv_pick_drug_name).performClick();
        pickTime(edit, "pvCustomTime", 21, 15);
        edit.findViewById(R.id.tv_add_btn).performClick();
        runUntil(edit::isFinishing);
        plans = server.remind.plansOf(server.users.byMobile(MOBILE));
        // Still one plan after the edit, so saving moved the existing plan rather than adding a
        // second one.
        assertEquals(1, plans.size());
        assertEquals("21:15 D1 2", plans.get(0).time + " " + plans.get(0).drugCode + " " + plans.get(0).amount);

        // back on the home (it reloads on resume), "manage" again and delete the time
        home.pause().resume();
        // The home reloads asynchronously after resume, so the test polls until its first row
        // shows the new time.
        runUntil(() -> "21:15".equals(((TextView) row(home.get().findViewById(R.id.recyclerView), 0)
                .findViewById(R.id.tv_tip_time)).getText().toString()));
        row(home.get().findViewById(R.id.recyclerView), 0).findViewById(R.id.tv_manage).performClick();
        Activity delete = openForResult(home.get());
        // On the edit screen the top-bar right button deletes; it asks first, and the dialog's
        // positive button confirms.
        delete.findViewById(R.id.tv_top_bar_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        runUntil(delete::isFinishing);
        assertTrue(server.remind.plansOf(server.users.byMobile(MOBILE)).isEmpty());
    }

    /**
     * Casts straight to TextView, so an id that is not a TextView fails with a ClassCastException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
