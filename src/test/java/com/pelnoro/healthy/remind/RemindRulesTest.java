/*
 * Exercises the rules screen, where each rule links a first drug, a gap in hours and a second
 * drug, and the drug choices come from the user's time plans. With no plans the rule screen has
 * nothing to offer. After three plans are added a rule is built from the first choices, and the
 * server refuses a gap over 24 hours. The rule's number and text are then checked, it is edited to
 * 6 hours, and it is deleted until only the add row is left. The pickers' lists are read from
 * private activity fields through reflection.
 */
package com.pelnoro.healthy.remind;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.ApiServer;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static com.pelnoro.healthy.remind.RemindTestSupport.addByTime;
import static com.pelnoro.healthy.remind.RemindTestSupport.drug;
import static com.pelnoro.healthy.remind.RemindTestSupport.field;
import static com.pelnoro.healthy.remind.RemindTestSupport.openForResult;
import static com.pelnoro.healthy.remind.RemindTestSupport.pickOption;
import static com.pelnoro.healthy.remind.RemindTestSupport.returnResult;
import static com.pelnoro.healthy.remind.RemindTestSupport.row;
import static com.pelnoro.healthy.remind.RemindTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Rules "take A, wait N hours, then B": none to pick from without plans, then added (over 24 h refused), edited, deleted. */
@RunWith(RobolectricTestRunner.class)
public class RemindRulesTest {
    /**
     * The mobile this class logs in with.
     */
    private static final String MOBILE = "13800006005";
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
    public void addEditAndDeleteARule() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        ARouter.getInstance().build("/Remind/Set").navigation();
        Activity settings = AppTestSupport.openNextStarted();
        // With no rules the list holds a single row, the one carrying the add-condition button.
        TextView add = row(rows(settings, R.id.recyclerview, 1), 0).findViewById(R.id.add_condition);
        assertEquals("添加条件", add.getText().toString());

        // without plans there is no drug to choose
        add.performClick();
        Activity empty = openForResult(settings);
        // The confirm button starts disabled while no drugs are picked.
        assertFalse(empty.findViewById(R.id.tv_drug_add_btn).isEnabled());
        empty.findViewById(R.id.tv_pick_first_drug).performClick();
        runUntil(() -> "无可选药品".equals(ShadowToast.getTextOfLatestToast()));
        // The empty screen is closed by hand, and its result is handed back so the settings screen
        // is ready for the next add.
        empty.finish();
        returnResult(settings, empty);

        // Three plans with three different drugs become the three first-drug choices.
        addByTime("08:00", drug("D1", "阿莫西林胶囊", "2"));
        addByTime("09:00", drug("D2", "布洛芬缓释胶囊", "1"));
        addByTime("20:00", drug("D3", "阿司匹林肠溶片", "1"));
        row(rows(settings, R.id.recyclerview, 1), 0).findViewById(R.id.add_condition).performClick();
        Activity rule = openForResult(settings);
        // The choices load after the screen opens and are read from the activity's firstDrugList
        // field.
        runUntil(() -> listOf(rule, "firstDrugList").size() == 3);
        rule.findViewById(R.id.tv_pick_first_drug).performClick();
        // Index 0 is the first listed drug; the rule text further down shows it is D1.
        pickOption(rule, "firstOptions", 0);
        // the second drug is one of the others
        runUntil(() -> listOf(rule, "secondDrugList").size() == 2);
        rule.findViewById(R.id.tv_pick_second_drug).performClick();
        pickOption(rule, "secondOptions", 0);
        EditText hours = rule.findViewById(R.id.tv_times);
        // 30 hours is over the 24-hour limit, so the save is refused with a toast and the screen
        // stays open.
        hours.setText("30");
        rule.findViewById(R.id.tv_drug_add_btn).performClick();
        runUntil(() -> "间隔时间不能超过24小时".equals(ShadowToast.getTextOfLatestToast()));
        // A gap of 4 hours is within the limit, and saving it finishes the screen.
        hours.setText("4");
        rule.findViewById(R.id.tv_drug_add_btn).performClick();
        runUntil(rule::isFinishing);
        returnResult(settings, rule);
        // The row reads first drug, gap in hours and second drug; conditionText gives "" until the
        // list settles, so this polls safely.
        runUntil(() -> "服用了【阿莫西林胶囊】需间隔【4小时】才能服用【布洛芬缓释胶囊】".equals(conditionText(settings)));
        // the rule keeps its number when its row is bound again
        RecyclerView rules = settings.findViewById(R.id.recyclerview);
        // Forces every row to bind again; the wait below lets the layout pass finish before the
        // label is read.
        rules.getAdapter().notifyDataSetChanged();
        runUntil(() -> !rules.isLayoutRequested());
        // The rule's number label survives the rebind.
        assertEquals("条件 1", ((TextView) row(rules, 0).findViewById(R.id.tv_condition_id)).getText().toString());

        // edit: the rule's screen opens filled in; the hours change
        row(settings.findViewById(R.id.recyclerview), 0).findViewById(R.id.edit_btn).performClick();
        Activity edit = openForResult(settings);
        // The edit screen opens with the rule's saved gap already filled in.
        assertEquals("4", ((EditText) edit.findViewById(R.id.tv_times)).getText().toString());
        ((EditText) edit.findViewById(R.id.tv_times)).setText("6");
        edit.findViewById(R.id.tv_drug_add_btn).performClick();
        runUntil(edit::isFinishing);
        returnResult(settings, edit);
        runUntil(() -> conditionText(settings).contains("【6小时】"));

        // delete, after confirming
        row(settings.findViewById(R.id.recyclerview), 0).findViewById(R.id.tv_delete_btn).performClick();
        // Deleting asks first; the dialog's positive button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        runUntil(() -> {
            RecyclerView list = settings.findViewById(R.id.recyclerview);
            // Done when only one row, the add-condition row, is left in both the adapter and the
            // layout.
            return list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1
                    && list.getChildAt(0).findViewById(R.id.add_condition) != null;
        });
    }

    /** The first rule's text while the list shows it and the add button, else "". */
    private static String conditionText(Activity settings) {
        RecyclerView list = settings.findViewById(R.id.recyclerview);
        View first = list.getChildAt(0);
        // Checks are ordered so that first is used only when there are exactly two children, the
        // rule and the add row; with an empty list getChildAt(0) returns null.
        if (list.getAdapter().getItemCount() != 2 || list.getChildCount() != 2 || first.findViewById(R.id.tv_condition) == null) {
            return "";
        }
        return ((TextView) first.findViewById(R.id.tv_condition)).getText().toString();
    }

    /**
     * Any exception from field becomes an AssertionError, so callers can use it inside runUntil
     * lambdas without a throws clause.
     */
    private static Object fieldOf(Activity screen, String name) {
        try {
            return field(screen, name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static List<?> listOf(Activity screen, String name) {
        // An unchecked cast: a field that is not a List fails with a ClassCastException.
        return (List<?>) fieldOf(screen, name);
    }
}
