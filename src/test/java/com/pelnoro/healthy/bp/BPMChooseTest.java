/*
 * Follows the user from the blood pressure card to the bind screen. A first visit to the choose
 * screen, made before the category has a brand, must show an empty brand name. Then a brand, two
 * products and two recommended goods are added to the ApiServer; the card lists the goods, and its
 * bind button opens the choose screen, which lists the two models with the choose button disabled
 * until one is picked. Choosing asks for permissions; a refusal leads through a dialog to the
 * system settings, and granting them starts BPMBindActivity with the model's extras.
 */
package com.pelnoro.healthy.bp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.base.viewHolder.BaseViewHolder;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.bpMonitor.BPMBindActivity;
import com.pelnoro.healthy.bpMonitor.BPMonitorUnbindActivity;
import com.pelnoro.healthy.bpMonitor.ChooseBPMonitorActivity;
import com.pelnoro.healthy.bpMonitor.viewholder.BPMonitorUnbindViewHolder;
import com.pelnoro.healthy.hwcenter.iguard.bind.viewholder.IGuardDeviceViewHolder;
import com.pelnoro.healthy.hwcenter.sino.unbind.SinoGlucoseRecommendViewHolder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing a monitor: the card shows the recommended monitors from /common/getGoods; "add device" lists the first
 * brand's models from /iot/brands and /iot/products, and the chosen model goes on to the bind screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BPMChooseTest {
    private static final String MOBILE = "13800011005";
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
     * Collects the app-level holders of the given type among the rows currently attached to the
     * list; rows not laid out are not counted, and each row's holder must be a BaseViewHolderImpl
     * for the cast to hold.
     */
    private static <T> List<T> holders(RecyclerView list, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            BaseViewHolder<?> h = ((BaseViewHolder.BaseViewHolderImpl) list.getChildViewHolder(list.getChildAt(i))).getWrapper();
            if (type.isInstance(h)) {
                found.add(type.cast(h));
            }
        }
        return found;
    }

    @Test
    public void choosesAModelAndGoesOnToBind() throws Exception {
        server.hwcenter.addCategory("category_bpm", "血压计", "");
        AppTestSupport.logIn(server, MOBILE);
        // before the category has a brand, the choose screen opens without one
        ARouter.getInstance().build("/Devices/ChooseBloodPressureMonitor").withString("categoryCode", "category_bpm").navigation();
        ChooseBPMonitorActivity noBrand = (ChooseBPMonitorActivity) AppTestSupport.openNextStarted();
        // The brand name is checked only after the view model holds its main data.
        AppTestSupport.runUntil(() -> noBrand.viewModel.getMainData() != null);
        assertEquals("", ((TextView) noBrand.findViewById(R.id.brandName)).getText().toString());
        noBrand.finish();

        server.hwcenter.addBrand("category_bpm", "omron", "欧姆龙");
        server.hwcenter.addProduct("omron", "omron_u32j", "U32J", "");
        server.hwcenter.addProduct("omron", "omron_u30", "U30", "");
        server.trading.addRecommendedGoods("bpm", "上臂式血压计", "199.00", "299.00");
        server.trading.addRecommendedGoods("bpm", "腕式血压计", "159.00", "259.00");

        // the hardware centre's blood pressure tile opens the card with the category
        ARouter.getInstance().build("/Devices/BloodPressureUnbind").withString("categoryCode", "category_bpm").navigation();
        BPMonitorUnbindActivity card = (BPMonitorUnbindActivity) AppTestSupport.openNextStarted();
        RecyclerView cardList = card.findViewById(R.id.recyclerView);
        // Waits for both goods to be shown; index 1 is the second one added.
        AppTestSupport.runUntil(() -> holders(cardList, SinoGlucoseRecommendViewHolder.class).size() == 2);
        assertEquals("腕式血压计", holders(cardList, SinoGlucoseRecommendViewHolder.class).get(1).getTvTitle().getText().toString());

        // The bind button of the first unbind row opens the choose screen.
        holders(cardList, BPMonitorUnbindViewHolder.class).get(0).getBindBtn().performClick();
        ChooseBPMonitorActivity choose = (ChooseBPMonitorActivity) AppTestSupport.openNextStarted();
        RecyclerView models = choose.findViewById(R.id.recyclerView);
        AppTestSupport.runUntil(() -> holders(models, IGuardDeviceViewHolder.class).size() == 2);
        assertEquals("欧姆龙", ((TextView) choose.findViewById(R.id.brandName)).getText().toString());
        // The choose button stays disabled until a model is clicked.
        assertFalse(choose.findViewById(R.id.chooseTv).isEnabled());

        // Index 1 is the second product added, U30, which the extras below must name.
        holders(models, IGuardDeviceViewHolder.class).get(1).get().itemView.performClick();
        assertTrue(choose.findViewById(R.id.chooseTv).isEnabled());
        // the first time the permissions are asked for; the bind screen opens once they are given
        choose.findViewById(R.id.chooseTv).performClick();
        // Robolectric records the permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        String[] asked = shadowOf(choose).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        // refused: the dialog's settings button opens this app's page in the system settings
        int[] refused = new int[asked.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // The result is delivered by hand with request code 100, as the system would after a
        // refusal.
        choose.onRequestPermissionsResult(100, asked, refused);
        // The latest dialog is the one the refusal opened; its positive button leads to settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + choose.getPackageName(), settings.getDataString());
        // new int[asked.length] is all zeros, and PERMISSION_GRANTED is 0, so this reports every
        // permission as granted.
        choose.onRequestPermissionsResult(100, asked, new int[asked.length]);
        Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BPMBindActivity.class.getName(), bind.getComponent().getClassName());
        // The extras come from the chosen product: its code, the brand's name and the product
        // name.
        assertEquals("omron_u30", bind.getStringExtra("productCode"));
        assertEquals("欧姆龙", bind.getStringExtra("brand"));
        assertEquals("U30", bind.getStringExtra("model"));
    }
}
