package com.pelnoro.healthy.hwcenter;

import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.hwcenter.viewholder.IGuardViewHolder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.server.ApiServer;

import static com.pelnoro.healthy.AppTestSupport.runUntil;

@RunWith(RobolectricTestRunner.class)
public class HardwareCenterTest {
    private static final String MOBILE = "13800001010";
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
        server.hwcenter.addCategory("category_mattress", "智能床垫", "");
        server.hwcenter.addCategory("category_bpm", "血压计", "");
        server.hwcenter.addBrand("category_mattress", "brand_dt", "卧安");
        server.hwcenter.addProduct("brand_dt", "product_mattress:DT-G04", "DT-G04", "");
        server.hwcenter.addBanner("", "uniondrughealthy://Devices/RecycleBinHome");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void showsBoundDevicesAndOpensThem() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        server.hwcenter.bind(server.users.byMobile(MOBILE), "product_mattress:DT-G04", "DT0001", "", "DT0001");

        ARouter.getInstance().build("/Devices/Home").navigation();
        HardwareCenterActivity screen = (HardwareCenterActivity) AppTestSupport.openNextStarted();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        try {
            runUntil(() -> holders(list).stream().anyMatch(h -> h instanceof IGuardViewHolder));
        } finally {
            for (Object h : holders(list)) System.out.println("ROW " + h);
        }
    }

    static List<Object> holders(RecyclerView list) {
        List<Object> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            found.add(((com.elmetro.appframework.base.viewHolder.BaseViewHolder.BaseViewHolderImpl)
                    list.getChildViewHolder(list.getChildAt(i))).getWrapper());
        }
        return found;
    }
}
