/*
 * Drives the blood pressure bind screen with a logged-in user and an enabled Bluetooth adapter.
 * The product catalogue is added to the ApiServer first, the screen is opened through its ARouter
 * path with product, brand and model extras, and three next clicks reach the pairing step.
 * OMRONLib's reported monitor is then swapped: a monitor of another model must be refused with a
 * toast and leave the server without a device, while one named after the U32J must end in the
 * paired state with the device stored under the chosen product code and its MAC address.
 */
package com.pelnoro.healthy.bp;

import android.bluetooth.BluetoothAdapter;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.omron.lib.OMRONLib;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.bpMonitor.BPMBindActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.ApiServer;
import standin.server.HwCenterApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Binding a monitor: the steps go on to pairing; a monitor of another model is refused and nothing is bound; the
 * U32J in reach is bound on the server under the chosen product.
 */
@RunWith(RobolectricTestRunner.class)
public class BPMBindTest {
    private static final String MOBILE = "13800011001";
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Reads a TextView's current text; the id must name a TextView or the cast fails.
     */
    private static String text(BPMBindActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void pairsTheU32JInReach() throws Exception {
        server.hwcenter.addCategory("category_bpm", "血压计", "");
        server.hwcenter.addBrand("category_bpm", "omron", "欧姆龙");
        server.hwcenter.addProduct("omron", "omron_u32j", "U32J", "");
        AppTestSupport.logIn(server, MOBILE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        ARouter.getInstance().build("/Devices/BindBloodPressureMonitor").withString("productCode", "omron_u32j")
                .withString("brand", "欧姆龙").withString("model", "U32J").navigation();
        BPMBindActivity screen = (BPMBindActivity) AppTestSupport.openNextStarted();
        // Three clicks move from the first step to the pairing step.
        for (int i = 0; i < 3; i++) {
            screen.findViewById(R.id.nextBtn).performClick();
        }
        assertEquals("开始配对", text(screen, R.id.nextBtn));

        // another model answers: refused, nothing bound, back to the pairing step
        OMRONLib.getInstance().setMonitor(new OMRONLib.Monitor("HEM-7600", "other-1", "00:5F:BF:00:00:01", null));
        screen.findViewById(R.id.nextBtn).performClick();
        AppTestSupport.runUntil(() -> "请确认设备型号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("开始配对", text(screen, R.id.nextBtn));
        // Looked up by the refused monitor's id; null means no binding was stored.
        assertNull(server.hwcenter.device(server.users.byMobile(MOBILE), "other-1", null));

        OMRONLib.getInstance().setMonitor(new OMRONLib.Monitor("U32J-1234", "u32j-1", "00:5F:BF:00:00:02", null));
        screen.findViewById(R.id.nextBtn).performClick();
        AppTestSupport.runUntil(() -> "配对成功".equals(text(screen, R.id.stepTv)));
        HwCenterApi.Device device = server.hwcenter.device(server.users.byMobile(MOBILE), "u32j-1", "omron_u32j");
        assertEquals("00:5F:BF:00:00:02", device.macAddress);
    }
}
