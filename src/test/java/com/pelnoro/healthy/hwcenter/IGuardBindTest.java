/*
 * Walks a user through adding a sleep monitor, screen by screen: the unbind card, the choice of
 * model, the SN entry, and bind success, ending at the hardware centre. startServer registers
 * another user who already owns DT0002, so that SN is refused with the server's reason. The test
 * then fills in DT0001 through the scan screen and binds it. Each screen is opened with
 * openNextStarted from what the one before it started, so the steps depend on their order. holder
 * finds the first attached list tile of a type, or null.
 */
package com.pelnoro.healthy.hwcenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.base.viewHolder.BaseViewHolder;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.hwcenter.iguard.bind.IGuardBindActivity;
import com.pelnoro.healthy.hwcenter.iguard.bind.IGuardBindSuccessActivity;
import com.pelnoro.healthy.hwcenter.iguard.bind.IGuardChooseActivity;
import com.pelnoro.healthy.hwcenter.iguard.bind.IGuardScanActivity;
import com.pelnoro.healthy.hwcenter.iguard.bind.IGuardUnbindActivity;
import com.pelnoro.healthy.hwcenter.iguard.bind.viewholder.IGuardDeviceViewHolder;
import com.pelnoro.healthy.hwcenter.viewholder.IGuardViewHolder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.ApiServer;
import standin.server.HwCenterApi;
import standin.server.Users;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user adds a sleep monitor: the unbind card, the choice of model, the SN (one bound to someone else is refused,
 * then one scanned), bind success and the hardware centre's guide to the new device.
 */
@RunWith(RobolectricTestRunner.class)
public class IGuardBindTest {
    /**
     * The user under test; a different number from the user who owns DT0002.
     */
    private static final String MOBILE = "13800001011";
    /**
     * The one product code shared by the server setup and the final check on the bound device.
     */
    private static final String PRODUCT = "product_mattress:DT-G04";
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
        server.hwcenter.addCategory("category_mattress", "智能床垫", "");
        server.hwcenter.addBrand("category_mattress", "brand_dt", "卧安");
        server.hwcenter.addProduct("brand_dt", PRODUCT, "DT-G04", "");
        // A second user owns DT0002 before the test starts, so the test user's try with that SN is
        // refused.
        server.hwcenter.bind(server.users.register("13900009999"), PRODUCT, "DT0002", "", "DT0002");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void bindsAMattressBySn() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        Users.User user = server.users.byMobile(MOBILE);

        // the unbind card, as the centre's mattress tile opens it
        ARouter.getInstance().build("/Devices/IGuard/DeviceUnbind").withString("categoryCode", "category_mattress").navigation();
        IGuardUnbindActivity unbind = (IGuardUnbindActivity) AppTestSupport.openNextStarted();
        RecyclerView cards = unbind.findViewById(R.id.recyclerView);
        // The user has no mattress yet, so the card hides its go button and offers only add.
        assertEquals(View.GONE, cards.getChildAt(0).findViewById(R.id.goMattressBtn).getVisibility());
        cards.getChildAt(0).findViewById(R.id.addBtn).performClick();

        // the model: the category's brand and its products
        IGuardChooseActivity choose = (IGuardChooseActivity) AppTestSupport.openNextStarted();
        RecyclerView models = choose.findViewById(R.id.recyclerView);
        // The brand name and the model list both come from the server, so the test polls until
        // both are shown.
        runUntil(() -> "卧安".equals(((TextView) choose.findViewById(R.id.brandName)).getText().toString())
                && holder(models, IGuardDeviceViewHolder.class) != null);
        // The choose button stays disabled until a model is picked.
        assertFalse(choose.findViewById(R.id.chooseTv).isEnabled());
        holder(models, IGuardDeviceViewHolder.class).get().itemView.performClick();
        assertTrue(choose.findViewById(R.id.chooseTv).isEnabled());
        choose.findViewById(R.id.chooseTv).performClick();

        // an SN that another user has bound is refused with the server's reason
        IGuardBindActivity bind = (IGuardBindActivity) AppTestSupport.openNextStarted();
        EditText sn = bind.findViewById(R.id.snCodeEt);
        // Bind is disabled while the SN field is empty.
        assertFalse(bind.findViewById(R.id.bindBtn).isEnabled());
        sn.setText("DT0002");
        bind.findViewById(R.id.bindBtn).performClick();
        // The refusal shows in a dialog after the server's reply, and the text checked is the
        // server's reason.
        runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView reason = ShadowDialog.getLatestDialog().findViewById(R.id.content1);
        assertEquals("该设备已被其他用户绑定。请在该用户解除绑定后，继续操作。", reason.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        // After the refusal, nothing is bound to the test user.
        assertTrue(server.hwcenter.bound(user).isEmpty());

        // the SN scanned from the device's code
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        bind.findViewById(R.id.snCodeScanBtn).performClick();
        Intent scanIntent = shadowOf(bind).getNextStartedActivityForResult().intent;
        // The scan screen is built straight from the recorded intent, and the scan result is fed
        // in by hand.
        IGuardScanActivity scan = org.robolectric.Robolectric.buildActivity(IGuardScanActivity.class, scanIntent).setup().get();
        scan.onScanSuccess("DT0001", null);
        assertTrue(scan.isFinishing());
        // The scan screen's result goes back to the bind screen as an OK result for the same
        // intent, which fills the SN field.
        shadowOf(bind).receiveResult(scanIntent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        assertEquals("DT0001", sn.getText().toString());

        bind.findViewById(R.id.bindBtn).performClick();
        // The bind screen finishes once the server accepts the SN.
        runUntil(bind::isFinishing);
        HwCenterApi.Device device = server.hwcenter.bound(user).get(0);
        assertEquals("DT0001", device.deviceId);
        assertEquals("DT0001", device.snCode);
        // The scanned SN serves as both the device id and the sn code, under the product chosen
        // earlier.
        assertEquals(PRODUCT, device.product.code);

        // bind success leads to the centre, which points at the new device
        IGuardBindSuccessActivity success = (IGuardBindSuccessActivity) AppTestSupport.openNextStarted();
        success.findViewById(R.id.confirm_btn).performClick();
        HardwareCenterActivity centre = (HardwareCenterActivity) AppTestSupport.openNextStarted();
        RecyclerView tiles = centre.findViewById(R.id.recyclerView);
        runUntil(() -> holder(tiles, IGuardViewHolder.class) != null);
        // The hint is looked for only after the clock has run two seconds past the first mattress
        // tile, and it is searched in the whole window's decor view rather than in the list.
        AppTestSupport.runFor(Duration.ofSeconds(2));
        TextView hint = centre.getWindow().getDecorView().findViewById(R.id.rightInfoTv);
        assertNotNull(hint);
        assertEquals("绑定成功后的智能床垫移步到这里啦~", hint.getText().toString());
    }

    /**
     * Returns the first attached tile whose wrapper is of the given type, or null if none is laid
     * out; like holders, it casts each holder to BaseViewHolderImpl.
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
