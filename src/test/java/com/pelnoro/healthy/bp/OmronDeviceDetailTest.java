/*
 * Binds a monitor on the server, opens its detail screen with matching extras, and checks what is
 * shown, then unbinds through the confirm dialog. The test waits first for the server to drop the
 * binding and then for the next started activity, which must be the hardware centre.
 */
package com.pelnoro.healthy.bp;

import android.app.Dialog;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.bpMonitor.detail.OmronBPMDeviceDetailActivity;
import com.pelnoro.healthy.hwcenter.HardwareCenterActivity;
import com.pelnoro.healthy.hwcenter.data.BindDeviceData;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ApiServer;
import standin.server.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Device detail shows the bound monitor; unbinding (after the confirm) removes it on the server and goes home. */
@RunWith(RobolectricTestRunner.class)
public class OmronDeviceDetailTest {
    private static final String MOBILE = "13800011004";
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
    public void unbindsTheMonitor() throws Exception {
        // The catalog entries have to exist before the product can be bound.
        server.hwcenter.addCategory("category_bpm", "血压计", "");
        server.hwcenter.addBrand("category_bpm", "omron", "欧姆龙");
        server.hwcenter.addProduct("omron", "omron_u32j", "U32J", "");
        AppTestSupport.logIn(server, MOBILE);
        Users.User user = server.users.byMobile(MOBILE);
        server.hwcenter.bind(user, "omron_u32j", "u32j-9", "00:5F:BF:00:00:09", "");
        // The bind time is read back from the server's record of the binding, so the screen gets
        // the value the server holds.
        BindDeviceData device = new BindDeviceData(new JSONObject().put("deviceId", "u32j-9")
                .put("productCode", "omron_u32j").put("productModel", "U32J").put("macAddress", "00:5F:BF:00:00:09")
                .put("bindTime", String.valueOf(server.hwcenter.device(user, "u32j-9", null).bindTime)));

        // closeActivityFlag is passed as false along with the device.
        ARouter.getInstance().build("/Devices/Omron/DeviceDetail").withSerializable("bindDeviceData", device)
                .withBoolean("closeActivityFlag", false).navigation();
        OmronBPMDeviceDetailActivity screen = (OmronBPMDeviceDetailActivity) AppTestSupport.openNextStarted();
        assertEquals("u32j-9", ((TextView) screen.findViewById(R.id.deviceIdTv)).getText().toString());
        assertEquals("00:5F:BF:00:00:09", ((TextView) screen.findViewById(R.id.deviceMacTv)).getText().toString());

        screen.findViewById(R.id.unbindBtn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Unbinding goes ahead only after the positive button of the latest dialog is clicked.
        confirm.findViewById(R.id.btn_dialog_positive).performClick();
        // The server returns null for this device once the binding is removed.
        AppTestSupport.runUntil(() -> server.hwcenter.device(user, "u32j-9", null) == null);
        // peek leaves the intent in place, so the get on the next line still reads it.
        AppTestSupport.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(HardwareCenterActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The binding was the user's only device, so none are left bound to them.
        assertTrue(server.hwcenter.bound(user).isEmpty());
    }
}
