package com.pelnoro.healthy.drugbox;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.drugBox.DrugBoxConnectionActivity;
import com.pelnoro.healthy.hwcenter.HardwareCenterActivity;
import com.pelnoro.healthy.user.UserDataManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import standin.device.StandInDrugBox;
import standin.server.ApiServer;

import static com.pelnoro.healthy.drugbox.BoxTestSupport.runFor;
import static com.pelnoro.healthy.drugbox.BoxTestSupport.runUntil;
import static com.pelnoro.healthy.drugbox.BoxTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Binding: the search screen finds the box whose key is held down; a box bound to someone else is refused with a
 * notice, the user's own box is bound on the server, kept, connected and set up, and the hardware centre opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DrugBoxBindTest {
    private static final String MOBILE = "13800009001";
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
    public void searchBindsTheBoxWhoseKeyIsHeld() throws Exception {
        BoxTestSupport.phoneWithBluetooth();
        StandInDrugBox othersBox = new StandInDrugBox("C8:47:8C:00:10:01");
        server.drugbox.bind("13800009002", othersBox.mac);
        StandInDrugBox box = new StandInDrugBox("C8:47:8C:00:20:0F");
        box.switchOn();
        AppTestSupport.logIn(server, MOBILE);

        ARouter.getInstance().build("/Device/Search").navigation();
        DrugBoxConnectionActivity screen = (DrugBoxConnectionActivity) AppTestSupport.openNextStarted();
        assertEquals("正在搜索药盒", text(screen, R.id.bleState));

        // a box whose key is not held is passed over; one bound to another user is refused
        runFor(Duration.ofSeconds(2));
        assertEquals(null, server.drugbox.ownerOf(box.mac));
        othersBox.pressKeyToBind();
        runUntil(() -> "该药盒已被他人绑定".equals(ShadowToast.getTextOfLatestToast()));
        othersBox.switchOff();
        assertEquals("13800009002", server.drugbox.ownerOf(othersBox.mac).mobile);
        runFor(Duration.ofSeconds(2));

        // the user's own box: bound on the server, kept with the login, connected
        box.pressKeyToBind();
        runUntil(() -> screen.findViewById(R.id.bindSucceedLayout).getVisibility() == View.VISIBLE);
        assertEquals("智能药盒绑定成功", text(screen, R.id.stateContent));
        assertEquals(MOBILE, server.drugbox.ownerOf(box.mac).mobile);
        assertEquals(box.mac, UserDataManager.get().getUserInfo().getDrugBoxMac());
        runUntil(box::isConnected);

        // connected: the box is set up (time, battery, info, records, plans) and the hardware centre opens
        // the records' confirmation (5B 0C) goes out once the server took them, so it may come after the plans (5A 07)
        runUntil(() -> box.heard().containsAll(Arrays.asList("5A 06", "5A 12", "5A 04", "5A 0C", "5B 0C", "5A 07")));
        runFor(Duration.ofSeconds(2));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HardwareCenterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("guide", false));
        assertTrue(screen.isFinishing());
    }
}
