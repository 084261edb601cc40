/*
 * Checks the hardware centre against /iot/home: the user's bound devices, the banner and the
 * recommended kinds. startServer seeds three categories, each with one brand and product, plus one
 * banner. The test binds a mattress on the server, opens the centre from its route, finds tiles
 * with holders, and clicks them. bindDeviceData takes each started intent and checks its screen
 * and device. Two meters are then bound on the server, and a pause and resume makes the centre
 * load them. holders sees only tiles that are laid out, so the test scrolls before each search.
 */
package com.pelnoro.healthy.hwcenter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.base.viewHolder.BaseViewHolder;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.bpMonitor.BPMonitorUnbindActivity;
import com.pelnoro.healthy.bpMonitor.BloodPressureMonitorHomeActivity;
import com.pelnoro.healthy.glucometer.BloodGlucoseHomeActivity;
import com.pelnoro.healthy.hwcenter.data.BindDeviceData;
import com.pelnoro.healthy.hwcenter.iguard.IGuardDataHomeActivity;
import com.pelnoro.healthy.hwcenter.iguard.bind.IGuardUnbindActivity;
import com.pelnoro.healthy.hwcenter.viewholder.BannerViewHolder;
import com.pelnoro.healthy.hwcenter.viewholder.IGuardViewHolder;
import com.pelnoro.healthy.hwcenter.viewholder.OmronBpmViewHolder;
import com.pelnoro.healthy.hwcenter.viewholder.RecommendDeviceViewHolder;
import com.pelnoro.healthy.hwcenter.viewholder.SinoBgmAnWenPluseAirViewHolder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.server.ApiServer;
import standin.server.Users;
import android.widget.TextView;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hardware centre lists the user's bound devices, the banner and the recommended kinds from /iot/home, opens
 * each one's screen, and shows a device bound elsewhere when the user comes back to it.
 */
@RunWith(RobolectricTestRunner.class)
public class HardwareCenterTest {
    /**
     * The user under test, used both to log in and to look the user up on the server.
     */
    private static final String MOBILE = "13800001010";
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
        // Categories are added in this order, and the recommended tiles at positions 1 and 2 are
        // checked against it below.
        server.hwcenter.addCategory("category_mattress", "智能床垫", "");
        server.hwcenter.addCategory("category_bpm", "血压计", "");
        server.hwcenter.addBrand("category_mattress", "brand_dt", "卧安");
        server.hwcenter.addBrand("category_bpm", "omron", "欧姆龙");
        server.hwcenter.addProduct("brand_dt", "product_mattress:DT-G04", "DT-G04", "");
        server.hwcenter.addProduct("omron", "product_omron_bpm:U32J", "U32J", "");
        server.hwcenter.addCategory("category_bgm", "血糖仪", "");
        server.hwcenter.addBrand("category_bgm", "sinocare", "三诺");
        server.hwcenter.addProduct("sinocare", "product_3nod_bgm:AnWen+Air", "安稳+Air", "");
        // One banner, with an empty image and a link to the recycle bin, so exactly one banner
        // tile is expected.
        server.hwcenter.addBanner("", "uniondrughealthy://Devices/RecycleBinHome");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void listsDevicesAndOpensThem() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        Users.User user = server.users.byMobile(MOBILE);
        // Bound before the centre opens so it comes back in the first load; both the device id and
        // the sn code are DT0001.
        server.hwcenter.bind(user, "product_mattress:DT-G04", "DT0001", "", "DT0001");

        ARouter.getInstance().build("/Devices/Home").navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The controller is kept so the same centre can be paused and resumed later.
        ActivityController<HardwareCenterActivity> controller = Robolectric.buildActivity(HardwareCenterActivity.class, intent).setup();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        assertEquals("硬件中心", ((TextView) controller.get().findViewById(R.id.tv_top_bar_title)).getText().toString());

        // the bound mattress and the banner
        runUntil(() -> holders(list, IGuardViewHolder.class).size() == 1);
        IGuardViewHolder mattress = holders(list, IGuardViewHolder.class).get(0);
        assertEquals("智能床垫", mattress.getMyDeviceName().getText().toString());
        // The model line is the brand and the model name after a full-width bar.
        assertEquals("｜ 卧安 DT-G04", mattress.getMyDeviceModel().getText().toString());
        assertEquals(1, holders(list, BannerViewHolder.class).size());
        mattress.getMainLayout().performClick();
        // The click must be followed at once by bindDeviceData, which takes the next started
        // intent.
        assertEquals("DT0001", bindDeviceData(IGuardDataHomeActivity.class).getDeviceId());

        // the recommended kinds after the local drug box: the mattress one carries the bound mattress
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        runUntil(() -> holders(list, RecommendDeviceViewHolder.class).size() == 4);
        List<RecommendDeviceViewHolder> kinds = holders(list, RecommendDeviceViewHolder.class);
        assertEquals("智能床垫", kinds.get(1).getMyDeviceName().getText().toString());
        assertEquals("血压计", kinds.get(2).getMyDeviceName().getText().toString());
        // The mattress kind opens its unbind screen carrying the user's bound mattress.
        kinds.get(1).getMainLayout().performClick();
        assertEquals("DT0001", bindDeviceData(IGuardUnbindActivity.class).getDeviceId());
        // The blood-pressure kind has no device for the user and opens its unbind screen with only
        // the category code.
        kinds.get(2).getMainLayout().performClick();
        Intent bpm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BPMonitorUnbindActivity.class.getName(), bpm.getComponent().getClassName());
        assertEquals("category_bpm", bpm.getStringExtra("categoryCode"));

        // meters bound from their own screens show when the user comes back, and open their homes
        server.hwcenter.bind(user, "product_omron_bpm:U32J", "U32J-01", "00:11:22:33:44:55", "");
        server.hwcenter.bind(user, "product_3nod_bgm:AnWen+Air", "C4:00:00:00:00:01", "C4:00:00:00:00:01", "3Q0001");
        // Pausing and resuming makes the centre ask /iot/home again.
        controller.pause().resume();
        // The new tiles are near the top, so the list scrolls back before the search.
        list.scrollToPosition(0);
        runUntil(() -> holders(list, OmronBpmViewHolder.class).size() == 1
                && holders(list, SinoBgmAnWenPluseAirViewHolder.class).size() == 1);
        holders(list, OmronBpmViewHolder.class).get(0).getMainLayout().performClick();
        assertEquals("U32J-01", bindDeviceData(BloodPressureMonitorHomeActivity.class).getDeviceId());
        holders(list, SinoBgmAnWenPluseAirViewHolder.class).get(0).getMainLayout().performClick();
        // The glucose meter is checked by its sn code, 3Q0001, not by its device id.
        assertEquals("3Q0001", bindDeviceData(BloodGlucoseHomeActivity.class).getSnCode());
    }

    /**
     * Takes the next started intent off the queue, checks that it opens the given screen and
     * carries a BindDeviceData, and returns that data; it must be called right after the click
     * that started the screen.
     */
    private static BindDeviceData bindDeviceData(Class<?> screen) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        BindDeviceData data = (BindDeviceData) next.getSerializableExtra("bindDeviceData");
        assertNotNull(data);
        return data;
    }

    /**
     * Walks only the children now attached to the list, unwraps each one's wrapper, and keeps
     * those of the given type in layout order; tiles scrolled off screen are missed, and the
     * result is empty if none is shown.
     */
    static <T> List<T> holders(RecyclerView list, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every attached holder is cast to BaseViewHolderImpl, so a holder of another class
            // fails here with a ClassCastException.
            BaseViewHolder<?> h = ((BaseViewHolder.BaseViewHolderImpl) list.getChildViewHolder(list.getChildAt(i))).getWrapper();
            if (type.isInstance(h)) {
                found.add(type.cast(h));
            }
        }
        return found;
    }
}
