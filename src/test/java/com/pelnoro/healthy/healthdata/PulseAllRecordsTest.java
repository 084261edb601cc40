package com.pelnoro.healthy.healthdata;

import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.healthy.healthydata.alldata.PulseAndOxygenAllActivity;
import com.pelnoro.healthy.user.UserDataManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import standin.server.ApiServer;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;

/** All pulse records, 30 a page, newest first, a title row for each month; the history's "all records" opens it. */
@RunWith(RobolectricTestRunner.class)
public class PulseAllRecordsTest {
    private static final String MOBILE = "13800007005";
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
    public void pagesThroughAllRecordsWithOneTitleAMonth() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        String userId = UserDataManager.get().getUserInfo().userId;
        // one measurement a day for 35 days: two pages, at least two months
        Set<YearMonth> months = new HashSet<>();
        Set<YearMonth> firstPageMonths = new HashSet<>();
        LocalDate today = LocalDate.now();
        for (int daysAgo = 0; daysAgo < 35; daysAgo++) {
            LocalDate day = today.minusDays(daysAgo);
            months.add(YearMonth.from(day));
            if (daysAgo < 30) {
                firstPageMonths.add(YearMonth.from(day));
            }
            server.healthData.addPulse(userId, day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                    Collections.emptyList(), 70, 97);
        }

        ARouter.getInstance().build("/Healthy/QueryPulseData").navigation();
        AppTestSupport.openNextStarted().findViewById(R.id.tv_top_bar_right).performClick();
        PulseAndOxygenAllActivity all = (PulseAndOxygenAllActivity) AppTestSupport.openNextStarted();
        RecyclerView rows = all.findViewById(R.id.recyclerView);
        SmartRefreshLayout refresh = all.findViewById(R.id.refreshLayout);

        // the first page: 30 records under the titles of their months
        runUntil(() -> rows.getAdapter().getItemCount() == 30 + firstPageMonths.size());

        // the second page continues: a month already titled gets no second title
        refresh.autoLoadMore();
        runUntil(() -> rows.getAdapter().getItemCount() == 35 + months.size());

        // past the last page: nothing added, no more to load
        refresh.autoLoadMore();
        runUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(35 + months.size(), rows.getAdapter().getItemCount());
    }
}
