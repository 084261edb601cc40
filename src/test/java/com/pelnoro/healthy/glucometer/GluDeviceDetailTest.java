package com.pelnoro.healthy.glucometer;

import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.hwcenter.HardwareCenterActivity;
import com.pelnoro.healthy.hwcenter.data.BindDeviceData;
import com.pelnoro.healthy.hwcenter.sino.detail.SinoGlucoseDeviceDetailActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.server.ApiServer;
import standin.server.HwCenterApi;
import standin.server.Users;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The glucometer's detail shows its SN and bind time; unbinding (after the confirm) removes it and goes to the centre.
 */
@RunWith(RobolectricTestRunner.class)
public class GluDeviceDetailTest {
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

    @Test
    public void unbindsTheMeter() throws Exception {
        // The catalogue is seeded inside the test, so the product exists before the bind below
        // refers to its code.
        server.hwcenter.addCategory("category_bgm", "血糖仪", "");
        server.hwcenter.addBrand("category_bgm", "brand_sino", "三诺");
        server.hwcenter.addProduct("brand_sino", "product_bgm:anwen_air", "安稳+Air", "");
        AppTestSupport.logIn(server, MOBILE);
        Users.User user = server.users.byMobile(MOBILE);
        // The returned device supplies the id, MAC, SN and bind time that the screen's data and
        // the assertions use.
        HwCenterApi.Device bound = server.hwcenter.bind(user, "product_bgm:anwen_air", "C0:26:DA:00:00:07",
                "C0:26:DA:00:00:07", "3Q0007");
        // the device as the centre's /iot/home lists it, handed on by the glucose home's setting button
        BindDeviceData device = new BindDeviceData(new JSONObject().put("deviceId", bound.deviceId)
                .put("productCode", bound.product.code).put("productModel", "安稳+Air").put("productName", "三诺")
                .put("macAddress", bound.macAddress).put("snCode", bound.snCode)
                .put("bindTime", String.valueOf(bound.bindTime)));

        // The device travels to the screen as a serializable extra, as the glucose home's setting
        // button hands it on.
        ARouter.getInstance().build("/Devices/Glucometer/DeviceDetail").withSerializable("bindDeviceData", device)
                .withBoolean("closeActivityFlag", true).navigation();
        SinoGlucoseDeviceDetailActivity screen = (SinoGlucoseDeviceDetailActivity) AppTestSupport.openNextStarted();
        // The field with the id deviceIdTv shows the SN, not the device id.
        assertEquals("3Q0007", ((TextView) screen.findViewById(R.id.deviceIdTv)).getText().toString());
        // bindTime is in seconds, so it is scaled to milliseconds and formatted in the default
        // time zone, as the screen does.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(bound.bindTime * 1000)),
                ((TextView) screen.findViewById(R.id.bindTimeTv)).getText().toString());

        screen.findViewById(R.id.unbindBtn).performClick();
        // Unbinding only goes ahead once the confirm dialog's positive button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        // The server unbind is asynchronous, so the test waits on it before checking that the
        // screen closes.
        AppTestSupport.runUntil(() -> server.hwcenter.bound(user).isEmpty());
        AppTestSupport.runUntil(screen::isFinishing);
        // ARouter starts the centre once its interceptors, which run on their own thread, let it through
        AppTestSupport.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the centre's intent off the queue, unlike the peek above
        // it.
        assertEquals(HardwareCenterActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
