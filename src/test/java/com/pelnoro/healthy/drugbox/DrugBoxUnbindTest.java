package com.pelnoro.healthy.drugbox;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.device.MyDeviceActivity;
import com.pelnoro.healthy.device.detail.DrugBoxDetailActivity;
import com.pelnoro.healthy.drugBox.DrugBoxConnectionActivity;
import com.pelnoro.healthy.home.MainActivity;
import com.pelnoro.healthy.user.UserDataManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.device.StandInDrugBox;
import standin.server.ApiServer;

import static com.pelnoro.healthy.drugbox.BoxTestSupport.addPlan;
import static com.pelnoro.healthy.drugbox.BoxTestSupport.drug;
import static com.pelnoro.healthy.drugbox.BoxTestSupport.opened;
import static com.pelnoro.healthy.drugbox.BoxTestSupport.runUntil;
import static com.pelnoro.healthy.drugbox.BoxTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Unbinding from the box detail: the server lets the box go, the box is reset, the app forgets it and can bind
 * again. */
@RunWith(RobolectricTestRunner.class)
public class DrugBoxUnbindTest {
    private static final String MOBILE = "13800009041";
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
    public void unbindResetsTheBoxAndForgetsIt() throws Exception {
        BoxTestSupport.phoneWithBluetooth();
        StandInDrugBox box = new StandInDrugBox("C8:47:8C:00:60:FF");
        box.switchOn();
        server.drugbox.bind(MOBILE, box.mac);
        AppTestSupport.logIn(server, MOBILE);
        addPlan("09:30", drug("D3", "二甲双胍片", "1"));
        Robolectric.buildActivity(MainActivity.class).setup();
        ARouter.getInstance().build("/Remind/Home").navigation();
        AppTestSupport.openNextStarted();
        runUntil(() -> box.isConnected() && box.defaultPlan().size() == 1);
        // the connect sync is over (the records asked for, both plans sent after them) before the user unbinds
        runUntil(() -> {
            List<String> heard = box.heard();
            return heard.contains("5A 0C")
                    && heard.subList(heard.lastIndexOf("5A 0C") + 1, heard.size()).stream().filter("5A 07"::equals).count() >= 2;
        });

        ARouter.getInstance().build("/Device/Kit").navigation();
        MyDeviceActivity kit = opened(MyDeviceActivity.class);
        kit.findViewById(R.id.ll_container).performClick();
        DrugBoxDetailActivity detail = opened(DrugBoxDetailActivity.class);
        detail.findViewById(R.id.btn_unbind_drug_box).performClick();

        // the server lets the box go, the box is reset and drops the link, the app forgets it
        runUntil(detail::isFinishing);
        assertNull(server.drugbox.ownerOf(box.mac));
        runUntil(() -> box.resets() == 1);
        assertTrue(box.defaultPlan().isEmpty());
        runUntil(() -> !box.isConnected());
        assertNull(UserDataManager.get().getUserInfo().getDrugBoxMac());
        runUntil(() -> "蓝牙未连接".equals(text(kit, R.id.tv_connect_status)));

        // nothing reconnects to the reset box, and my device now leads to the search, which opens to bind again
        BoxTestSupport.runFor(java.time.Duration.ofSeconds(5));
        assertFalse(box.isConnected());
        kit.findViewById(R.id.ll_container).performClick();
        DrugBoxConnectionActivity search = opened(DrugBoxConnectionActivity.class);
        assertEquals("正在搜索药盒", text(search, R.id.bleState));
    }
}
