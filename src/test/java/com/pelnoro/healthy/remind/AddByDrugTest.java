/*
 * Walks the add-by-drug reminder screen through three flows against a server seeded with three
 * drugs, each with a code, a barcode, a dose and usual times. A drug found by search gets one
 * extra time and a refused duplicate before saving. A drug found by a scanned barcode is saved
 * with its usual times. The first plan is then fetched through the app's model, reopened in the
 * same screen and deleted. The tall-screen qualifier lets every time row be bound, and timesOf
 * reads the saved times straight from the server.
 */
package com.pelnoro.healthy.remind;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.usedrugnotify.UseDrugNotifyModel;
import com.pelnoro.healthy.healthy.usedrugnotify.data.DependOnDrugData;
import com.pelnoro.healthy.healthy.usedrugnotify.data.DrugPlanListData;
import com.pelnoro.healthy.healthy.zxing.activity.CaptureActivity;
import com.pelnoro.healthy.http.response.CommonResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import standin.server.ApiServer;
import standin.server.RemindApi;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static com.pelnoro.healthy.remind.RemindTestSupport.openForResult;
import static com.pelnoro.healthy.remind.RemindTestSupport.pickTime;
import static com.pelnoro.healthy.remind.RemindTestSupport.returnResult;
import static com.pelnoro.healthy.remind.RemindTestSupport.row;
import static com.pelnoro.healthy.remind.RemindTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;

/** A reminder by drug: the drug from a search or a scan, its usual dose and times, one time more; then deleted. A tall screen shows every time. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class AddByDrugTest {
    private static final String MOBILE = "13800006003";
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
        // D1 has dose 2 and three usual times, D2 two times, D3 one; the barcodes are what the
        // scan step hands back.
        server.remind.addDrug("D1", "6901", "阿莫西林胶囊", 2, 3, "08:00", "12:00", "18:00");
        server.remind.addDrug("D2", "6902", "布洛芬缓释胶囊", 1, 2, "09:00", "21:00");
        server.remind.addDrug("D3", "6903", "阿司匹林肠溶片", 1, 1, "07:00");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void addByDrugFromSearchAndScanThenDelete() throws Exception {
        AppTestSupport.logIn(server, MOBILE);

        // search: typing narrows the suggestions; the one picked comes back with its dose and usual times
        ARouter.getInstance().build("/Remind/AddByDrug").navigation();
        Activity add = AppTestSupport.openNextStarted();
        // Saving stays off until a drug has been chosen.
        assertFalse(add.findViewById(R.id.tv_drug_add_btn).isEnabled());
        pickDrugBy(add, R.id.tv_search_drug);
        Activity search = openForResult(add);
        EditText box = search.findViewById(R.id.ed_search);
        // The one-character query matches two of the names, the two-character one only D1.
        box.setText("阿");
        rows(search, R.id.recyclerview, 2);
        box.setText("阿莫");
        row(rows(search, R.id.recyclerview, 1), 0).performClick();
        // The picked drug reaches the add screen as the search screen's activity result.
        returnResult(add, search);
        runUntil(() -> "2".equals(text(add, R.id.tv_pick_howmany)));
        assertEquals("阿莫西林胶囊", text(add, R.id.tv_pick_drug_name));
        assertEquals("3", text(add, R.id.tv_times));
        // Four rows: the three usual times and the add-time row at the end.
        RecyclerView times = rows(add, R.id.recyclerview, 4);
        assertEquals("08:00", ((TextView) row(times, 0).findViewById(R.id.tv_addtimenofity_drugname)).getText().toString());

        // one time more; a time already there is refused
        row(times, 3).findViewById(R.id.ll_add_time_btn).performClick();
        pickTime(add, "pvCustomTime", 22, 0);
        row(rows(add, R.id.recyclerview, 5), 4).findViewById(R.id.ll_add_time_btn).performClick();
        pickTime(add, "pvCustomTime", 8, 0);
        assertEquals("您输入的时间重复，请重新设置时间", ShadowToast.getTextOfLatestToast());
        assertEquals("4", text(add, R.id.tv_times));
        // Saving closes the screen, after which the server holds all four times in order.
        add.findViewById(R.id.tv_drug_add_btn).performClick();
        runUntil(add::isFinishing);
        assertEquals(3, shadowOf(add).getResultCode());
        assertEquals("08:00 12:00 18:00 22:00", timesOf("D1"));

        // scan: the scanner's code is looked up; an unknown one is refused, a known one fills the form
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ARouter.getInstance().build("/Remind/AddByDrug").navigation();
        Activity scan = AppTestSupport.openNextStarted();
        pickDrugBy(scan, R.id.tv_scan_qr_code);
        assertEquals(CaptureActivity.class.getName(), shadowOf(scan).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        // An unknown barcode fills nothing and raises a toast, so the scan is repeated with D2's
        // barcode.
        returnResult(scan, Activity.RESULT_OK, new Intent().putExtra("qr_scan_result", "0000"));
        runUntil(() -> "对不起，暂时无法获取到此药品详细信息".equals(ShadowToast.getTextOfLatestToast()));
        pickDrugBy(scan, R.id.tv_scan_qr_code);
        returnResult(scan, Activity.RESULT_OK, new Intent().putExtra("qr_scan_result", "6902"));
        runUntil(() -> "布洛芬缓释胶囊".equals(text(scan, R.id.tv_pick_drug_name)));
        // D2's two usual times plus the add row.
        rows(scan, R.id.recyclerview, 3);
        scan.findViewById(R.id.tv_drug_add_btn).performClick();
        runUntil(scan::isFinishing);
        assertEquals("09:00 21:00", timesOf("D2"));

        // delete: the by-drug list hands the plan to the same screen, whose top-bar action deletes it
        AtomicReference<DrugPlanListData> plans = new AtomicReference<>();
        // The plan list comes through the app's own model, so the screen gets the plan JSON the
        // by-drug list would pass it.
        UseDrugNotifyModel.requestDrugPlanData(new CommonResponse<DrugPlanListData>() {
            @Override
            public void dataResponse(int code, DrugPlanListData data) {
                plans.set(data);
            }

            @Override
            public void errorResponse(int code, String msg) {
            }
        });
        runUntil(() -> plans.get() != null);
        // get() relies on the D1 plan saved in the first flow.
        DependOnDrugData amoxicillin = plans.get().planList.stream().filter(p -> p.drugCode.equals("D1")).findFirst().get();
        ARouter.getInstance().build("/Remind/AddByDrug").withString("data", amoxicillin.getJsonObject().toString()).navigation();
        Activity edit = AppTestSupport.openNextStarted();
        // The reopened screen shows the four times saved for D1.
        assertEquals("4", text(edit, R.id.tv_times));
        edit.findViewById(R.id.tv_top_bar_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        runUntil(edit::isFinishing);
        // Deleting removes every D1 entry while D2's stay.
        assertEquals("", timesOf("D1"));
        assertEquals("09:00 21:00", timesOf("D2"));
    }

    /** Opens the screen's "choose a drug" popup and takes one of its ways. */
    private static void pickDrugBy(Activity screen, int way) {
        screen.findViewById(R.id.tv_pick_drug_name).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(way).performClick();
    }

    private static String timesOf(String drugCode) {
        // Reads the user's plan entries from the server and joins one drug's times with spaces in
        // server order; no entries give an empty string.
        List<RemindApi.PlanEntry> plans = server.remind.plansOf(server.users.byMobile(MOBILE));
        return plans.stream().filter(p -> p.drugCode.equals(drugCode)).map(p -> p.time).collect(Collectors.joining(" "));
    }

    /**
     * Casts without checking, so the id must be a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
