package com.pelnoro.healthy.glucometer;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.base.viewHolder.BaseViewHolder;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.zxing.activity.SnCodeScanActivity;
import com.pelnoro.healthy.hwcenter.HardwareCenterActivity;
import com.pelnoro.healthy.hwcenter.sino.bind.SinoGlucoseBindActivity;
import com.pelnoro.healthy.hwcenter.sino.bind.SinoGlucoseBindSuccessActivity;
import com.pelnoro.healthy.hwcenter.sino.unbind.SinoGlucoseChooseActivity;
import com.pelnoro.healthy.hwcenter.sino.unbind.SinoGlucoseDeviceViewHolder;
import com.pelnoro.healthy.hwcenter.sino.unbind.SinoGlucoseRecommendViewHolder;
import com.pelnoro.healthy.hwcenter.sino.unbind.SinoGlucoseUnbindActivity;
import com.sinocare.multicriteriasdk.MulticriteriaSDKManager;
import com.sinocare.multicriteriasdk.StandInMeter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.ApiServer;
import standin.server.HwCenterApi;
import standin.server.Users;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user adds a glucometer: the unbind card with goods, the model, the SN scanned from the box, the meter found by
 * the SDK's scan (none in reach fails; one bound to someone else is refused) and bound on the server, then bind
 * success.
 */
@RunWith(RobolectricTestRunner.class)
public class GluBindTest {
    /**
     * The test user's number; the bound-list checks below are made for the user registered under
     * it.
     */
    private static final String MOBILE = "13800012001";
    /**
     * The product seeded here is the one the final assertion expects the new device to carry.
     */
    private static final String PRODUCT = "product_bgm:anwen_air";
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is static and started once, so every test in the class shares its seeded
        // data.
        server = AppTestSupport.startServer();
        server.hwcenter.addCategory("category_bgm", "血糖仪", "");
        server.hwcenter.addBrand("category_bgm", "brand_sino", "三诺");
        server.hwcenter.addProduct("brand_sino", PRODUCT, "安稳+Air", "");
        // Binds MAC ...:02 to a different registered user, so the second bind attempt, which
        // reports this MAC, meets a meter that is already taken.
        server.hwcenter.bind(server.users.register("13900012999"), PRODUCT, "C0:26:DA:00:00:02", "C0:26:DA:00:00:02",
                "3Q0002");
        // The recommend card on the unbind screen must show this goods title.
        server.trading.addRecommendedGoods("bgm", "血糖试纸50片", "59", "79");
    }

    @AfterClass
    public static void stopServer() {
        // Stops the shared server after all tests of the class have run.
        server.stop();
    }

    @Test
    public void bindsAMeterByScannedSn() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        Users.User user = server.users.byMobile(MOBILE);
        // Grants up front, on the application, the permissions the flow uses, among them camera
        // for the SN scan and location and Bluetooth for the meter scan.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The meter scan runs against the shadow adapter, which must report Bluetooth as on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        // the unbind card, as the centre's glucometer tile opens it, with the goods for glucometers
        ARouter.getInstance().build("/Devices/Glucometer/Unbind").withString("categoryCode", "category_bgm")
                .navigation();
        SinoGlucoseUnbindActivity unbind = (SinoGlucoseUnbindActivity) AppTestSupport.openNextStarted();
        RecyclerView cards = unbind.findViewById(R.id.recyclerView);
        // The goods load from the server asynchronously, so wait until a recommend holder is laid
        // out before reading its title.
        runUntil(() -> holder(cards, SinoGlucoseRecommendViewHolder.class) != null);
        assertEquals("血糖试纸50片", holder(cards, SinoGlucoseRecommendViewHolder.class).getTvTitle().getText().toString());
        // The bind button is looked up inside the card at child position 0.
        cards.getChildAt(0).findViewById(R.id.bindBtn).performClick();

        // the model
        SinoGlucoseChooseActivity choose = (SinoGlucoseChooseActivity) AppTestSupport.openNextStarted();
        RecyclerView models = choose.findViewById(R.id.recyclerView);
        // Both the brand name and the model list load asynchronously; waiting on either alone
        // could click before the other is ready.
        runUntil(() -> "三诺".equals(((TextView) choose.findViewById(R.id.brandName)).getText().toString())
                && holder(models, SinoGlucoseDeviceViewHolder.class) != null);
        // Clicking the model row selects it, and chooseTv then confirms the choice.
        holder(models, SinoGlucoseDeviceViewHolder.class).get().itemView.performClick();
        choose.findViewById(R.id.chooseTv).performClick();

        // the SN: a typed one must start 3Q or 2L; the box's code gives it
        SinoGlucoseBindActivity bind = (SinoGlucoseBindActivity) AppTestSupport.openNextStarted();
        EditText sn = bind.findViewById(R.id.snCodeEt);
        // "AB123" breaks the 3Q/2L prefix rule, so the bind button must stay disabled.
        sn.setText("AB123");
        assertFalse(bind.findViewById(R.id.bindBtn).isEnabled());
        bind.findViewById(R.id.snCodeScanBtn).performClick();
        // The scan screen is started for a result: its intent is kept and the started-activity
        // queue is cleared, so the next openNextStarted does not return the scan screen.
        Intent scanIntent = shadowOf(bind).getNextStartedActivityForResult().intent;
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The scan screen is built by hand from the captured intent so its success callback can be
        // driven directly.
        SnCodeScanActivity scan = Robolectric.buildActivity(SnCodeScanActivity.class, scanIntent).setup().get();
        // The scanned text is a URL; the field ends up holding only its sn parameter, 3Q0001, not
        // the whole string.
        scan.onScanSuccess("https://m.example/bgm?sn=3Q0001&v=2", null);
        // Hands the scan screen's result intent back to the bind screen as its activity result.
        shadowOf(bind).receiveResult(scanIntent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        assertEquals("3Q0001", sn.getText().toString());
        assertTrue(bind.findViewById(R.id.bindBtn).isEnabled());

        // no meter in reach: the scan ends with the failure notice, which closes the scanning screen
        MulticriteriaSDKManager.setStandInMeter(null);
        bind.findViewById(R.id.bindBtn).performClick();
        Activity scanning = AppTestSupport.openNextStarted();
        // The failure dialog appears only after the scan gives up, so poll until it is showing.
        runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.gotTv).performClick();
        assertTrue(scanning.isFinishing());

        // a meter that another user has bound is refused
        MulticriteriaSDKManager.setStandInMeter(new StandInMeter("BDE_WEIXIN_TTM", "C0:26:DA:00:00:02"));
        bind.findViewById(R.id.bindBtn).performClick();
        AppTestSupport.openNextStarted();
        runUntil(() -> "该设备已被绑定".equals(ShadowToast.getTextOfLatestToast()));
        // A refused bind must leave nothing on the server for this user.
        assertTrue(server.hwcenter.bound(user).isEmpty());

        // the user's own meter is bound under the chosen product, and bind success leads to the centre
        MulticriteriaSDKManager.setStandInMeter(new StandInMeter("BDE_WEIXIN_TTM", "C0:26:DA:00:00:01"));
        bind.findViewById(R.id.bindBtn).performClick();
        AppTestSupport.openNextStarted();
        // The server bind and the start of the success screen happen asynchronously, so wait for
        // both before reading either.
        runUntil(() -> !server.hwcenter.bound(user).isEmpty()
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // After one successful bind the user's list holds exactly this device.
        HwCenterApi.Device device = server.hwcenter.bound(user).get(0);
        assertEquals("C0:26:DA:00:00:01", device.deviceId);
        // The stored SN is the scanned one, not the rejected typed value.
        assertEquals("3Q0001", device.snCode);
        assertEquals(PRODUCT, device.product.code);
        SinoGlucoseBindSuccessActivity success = (SinoGlucoseBindSuccessActivity) AppTestSupport.openNextStarted();
        success.findViewById(R.id.confirmBtn).performClick();
        // Confirming success starts the hardware centre, with the category name seeded above as
        // its name extra.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HardwareCenterActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("血糖仪", home.getStringExtra("name"));
    }

    /**
     * Looks only at children that are laid out, in order, and returns the first holder of the
     * given type or null. Lists must therefore be scrolled so the wanted row is on screen. Each
     * framework holder is cast to BaseViewHolderImpl and unwrapped with getWrapper to reach the
     * app's holder class.
     */
    static <T> T holder(RecyclerView list, Class<T> type) {
        for (int i = 0; i < list.getChildCount(); i++) {
            BaseViewHolder<?> h = ((BaseViewHolder.BaseViewHolderImpl) list.getChildViewHolder(list.getChildAt(i))).getWrapper();
            if (type.isInstance(h)) {
                return type.cast(h);
            }
        }
        return null;
    }
}
