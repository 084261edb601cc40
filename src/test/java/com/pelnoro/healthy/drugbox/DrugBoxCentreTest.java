package com.pelnoro.healthy.drugbox;

import android.app.Dialog;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.device.MyDeviceActivity;
import com.pelnoro.healthy.device.detail.BleDeviceInfoActivity;
import com.pelnoro.healthy.device.detail.DrugBoxDetailActivity;
import com.pelnoro.healthy.hwcenter.drugbox.DrugBoxCenterActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.device.StandInDrugBox;
import standin.server.ApiServer;

import static com.pelnoro.healthy.drugbox.BoxTestSupport.addPlan;
import static com.pelnoro.healthy.drugbox.BoxTestSupport.drug;
import static com.pelnoro.healthy.drugbox.BoxTestSupport.findOnTallScreen;
import static com.pelnoro.healthy.drugbox.BoxTestSupport.opened;
import static com.pelnoro.healthy.drugbox.BoxTestSupport.runUntil;
import static com.pelnoro.healthy.drugbox.BoxTestSupport.text;
import static com.pelnoro.healthy.drugbox.BoxTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * My device, the box detail (reconnect, find the box, device info) and the drug box centre (today's pulse
 * measurement and reminders, the find shortcut).
 */
@RunWith(RobolectricTestRunner.class)
public class DrugBoxCentreTest {
    private static final String MOBILE = "13800009021";
    /**
     * Shared by the class's tests: it is started once before them and stopped once after them.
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

    @Test
    public void deviceScreensAndCentreShowTheBox() throws Exception {
        BoxTestSupport.phoneWithBluetooth();
        StandInDrugBox box = new StandInDrugBox("C8:47:8C:00:40:0A");
        // The info screen must show this level as "64%".
        box.battery = 64;
        box.switchOn();
        server.drugbox.bind(MOBILE, box.mac);
        AppTestSupport.logIn(server, MOBILE);
        addPlan("08:00", drug("D1", "阿莫西林胶囊", "2"));
        addPlan("20:00", drug("D1", "阿莫西林胶囊", "2"));
        // One pulse record for the user. The centre must later show its 76 and 97 in the bpm and
        // SpO2 fields.
        server.healthData.addPulse(server.users.byMobile(MOBILE).userId, List.of("128", "180"), 76, 97);

        // my device: the bound box, not connected yet; a tap opens its detail
        ARouter.getInstance().build("/Device/Kit").navigation();
        MyDeviceActivity kit = opened(MyDeviceActivity.class);
        // The status text is filled in after the screen loads, so the test waits for it. The box
        // is switched on, but the app has not connected it yet.
        runUntil(() -> "蓝牙未连接".equals(text(kit, R.id.tv_connect_status)));
        kit.findViewById(R.id.ll_container).performClick();
        DrugBoxDetailActivity detail = opened(DrugBoxDetailActivity.class);
        runUntil(() -> detail.findViewById(R.id.btn_reconnect).getVisibility() == View.VISIBLE);

        // reconnect: the box connects and both screens say so
        detail.findViewById(R.id.btn_reconnect).performClick();
        runUntil(box::isConnected);
        runUntil(() -> "蓝牙已连接".equals(text(detail, R.id.tv_connect_status)));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_reconnect).getVisibility());
        // The device list screen is still alive behind the detail screen and must also pick up the
        // connection.
        runUntil(() -> "蓝牙已连接".equals(text(kit, R.id.tv_connect_status)));

        // find the box: it rings, and again from the dialog
        detail.findViewById(R.id.btn_find_drug_box).performClick();
        // Each find request increments the box's counter. It reads 1 here, and 2 once the dialog's
        // negative button has asked again.
        runUntil(() -> box.timesFound() == 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog_negtive).performClick();
        runUntil(() -> box.timesFound() == 2);
        dialog.findViewById(R.id.btn_dialog_positive).performClick();

        // device info: what the box reports about itself
        detail.findViewById(R.id.btn_device_info).performClick();
        BleDeviceInfoActivity info = opened(BleDeviceInfoActivity.class);
        // Battery and version come from the box after the screen opens, so the test waits for both
        // before it reads the fixed fields below.
        runUntil(() -> "64%".equals(text(info, R.id.tv_battery)) && "1.2".equals(text(info, R.id.tv_version)));
        assertEquals(box.mac, text(info, R.id.tv_mac));
        assertEquals("ba9876543210", text(info, R.id.tv_batch));
        assertEquals("A1B2C3D4E5F60718", text(info, R.id.tv_chip));
        assertEquals("7", text(info, R.id.tv_build));
        assertEquals("DB01", text(info, R.id.tv_device_version));

        // the centre: today's measurement, today's reminders, and the find shortcut
        ARouter.getInstance().build("/Devices/DrugBoxHome").navigation();
        DrugBoxCenterActivity centre = opened(DrugBoxCenterActivity.class);
        // The centre's views are looked up with findOnTallScreen. Both the pulse number and a plan
        // time must exist before anything is read.
        runUntil(() -> findOnTallScreen(centre, R.id.bpmNumber) != null && findOnTallScreen(centre, R.id.timeTv) != null);
        assertEquals("76", text(centre, R.id.bpmNumber));
        assertEquals("97", text(centre, R.id.spoNumber));
        List<String> plan = texts(findOnTallScreen(centre, R.id.mainLayout));
        // The dose count "2" given to drug shows as "x2". plan.toString() is the failure message,
        // listing every text found in the plan layout.
        assertTrue(plan.toString(), plan.containsAll(List.of("08:00", "20:00", "阿莫西林胶囊", "x2")));
        // The box is still connected from the detail screen, so the centre shows its connected
        // layout.
        assertEquals(View.VISIBLE, findOnTallScreen(centre, R.id.connectedLayout).getVisibility());
        View find = findOnTallScreen(centre, R.id.scFindBox);
        assertTrue(find.isEnabled());
        find.performClick();
        // A third find, this time from the centre's shortcut.
        runUntil(() -> box.timesFound() == 3);
    }
}
