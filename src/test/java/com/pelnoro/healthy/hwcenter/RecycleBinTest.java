/*
 * Checks the recycle bin screens against a server holding eleven visits for one user: ten older
 * one-drug visits and a newest one with two drugs, one renewed and one without a name. The single
 * test opens the bin from the hardware centre tile, checks the totals and the newest visit row,
 * and pages through the visits until an empty page stops loading. It then takes the recycle code
 * through the name check and opens the newest visit's drug list. The static helpers find dialog
 * fragments by tag, read a TextView in a holder and collect every attached holder of a type.
 */
package com.pelnoro.healthy.hwcenter;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.base.viewHolder.BaseViewHolder;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.hwcenter.recyclebin.RecycleBinCenterActivity;
import com.pelnoro.healthy.hwcenter.recyclebin.recycledetail.RecycleBinDetail;
import com.pelnoro.healthy.hwcenter.recyclebin.recycledetail.viewholder.RecycleBinDetailItemViewHolder;
import com.pelnoro.healthy.hwcenter.recyclebin.recycledetail.viewholder.RecycleBinDetailQuickviewViewHolder;
import com.pelnoro.healthy.hwcenter.recyclebin.viewholder.RecycleBinItemViewHolder;
import com.pelnoro.healthy.hwcenter.recyclebin.viewholder.RecycleBinQuickviewViewHolder;
import com.pelnoro.healthy.hwcenter.viewholder.RecycleBinViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.server.ApiServer;
import standin.server.HwCenterApi;
import standin.server.Users;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recycle bin: totals over all visits, the visits newest first ten at a time until none are left, the code the
 * bin reads (after the name check), and a visit's drugs.
 */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinTest {
    private static final String MOBILE = "13800001013";
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Nothing is seeded here; visits are added after login because they belong to the
        // logged-in user.
        server = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void showsVisitsPageByPageAndTheirDrugs() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        Users.User user = server.users.byMobile(MOBILE);
        // Ten older visits, each with contribution 1 and one drug scoring 1, which fill the pages
        // behind the newest visit.
        for (int day = 1; day <= 10; day++) {
            server.hwcenter.recycle(user, String.format("2024-03-%02d 10:00:00", day), 1,
                    new HwCenterApi.Drug("阿莫西林胶囊", "6900000000001", 1, 1, false, ""));
        }
        // The newest visit: contribution 12.5 and drug scores 5 + 3.5 = 8.5; the first drug is
        // renewed and the second has an empty name.
        HwCenterApi.Recycling newest = server.hwcenter.recycle(user, "2024-04-02 09:30:00", 12.5,
                new HwCenterApi.Drug("布洛芬缓释胶囊", "6900000000002", 2, 5, true, ""),
                new HwCenterApi.Drug("", "6900000000003", 1, 3.5, false, ""));

        // from the centre's recycle bin tile
        ARouter.getInstance().build("/Devices/Home").navigation();
        HardwareCenterActivity centre = (HardwareCenterActivity) AppTestSupport.openNextStarted();
        RecyclerView tiles = centre.findViewById(R.id.recyclerView);
        // Only attached holders are seen, so the click waits until the recycle bin tile is bound.
        runUntil(() -> !holders(tiles, RecycleBinViewHolder.class).isEmpty());
        holders(tiles, RecycleBinViewHolder.class).get(0).get().itemView.findViewById(R.id.mainLayout).performClick();
        RecycleBinCenterActivity home = (RecycleBinCenterActivity) AppTestSupport.openNextStarted();
        RecyclerView rows = home.findViewById(R.id.recyclerView);

        // score 10 + 8.5, contribution 10 + 12.5, shown whole
        runUntil(() -> rows.getAdapter().getItemCount() == 13);
        List<RecycleBinQuickviewViewHolder> totals = holders(rows, RecycleBinQuickviewViewHolder.class);
        // Score 10 + 8.5 = 18.5 shows as 18 and contribution 10 + 12.5 = 22.5 as 22, so the
        // fractions are dropped.
        assertEquals("18", text(totals.get(0), R.id.rewardTv));
        assertEquals("22", text(totals.get(1), R.id.rewardTv));
        // Visits come newest first, so the first item holder is the two-drug visit.
        RecycleBinItemViewHolder first = holders(rows, RecycleBinItemViewHolder.class).get(0);
        assertEquals("SN: " + newest.serialNo, text(first, R.id.recycleId));
        assertEquals("回收时间 2024.04.02", text(first, R.id.recycleTime));
        // The count sums item numbers, 2 + 1, rather than counting drug kinds.
        assertEquals("3", text(first, R.id.numberTv));
        // The renewed flag shows because one of the visit's drugs is renewed.
        assertEquals(View.VISIBLE, first.get().itemView.findViewById(R.id.hasRenewFlagTv).getVisibility());

        // the eleventh visit comes with the next page, and an empty page ends paging
        SmartRefreshLayout refresh = home.findViewById(R.id.refreshLayout);
        // The second page holds only the eleventh visit, one row more.
        refresh.autoLoadMore();
        runUntil(() -> rows.getAdapter().getItemCount() == 14);
        // A third load gets an empty page; idling the main looper around the wait lets the finish
        // flag and the refresh layout settle, after which autoLoadMore must refuse and 14 rows
        // stay.
        refresh.autoLoadMore();
        shadowOf(Looper.getMainLooper()).idle();
        runUntil(() -> home.viewModel.getRefreshDataFinishFlag().getValue() == Boolean.TRUE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(refresh.autoLoadMore());
        assertEquals(14, rows.getAdapter().getItemCount());

        // the code the bin reads: an unchecked name goes to the name check first
        home.findViewById(R.id.recycleCodeTv).performClick();
        // The user's name is not yet checked, so the code button opens the authentication dialog
        // instead of the code.
        runUntil(() -> showing(home, "AuthenticationDialog"));
        dialog(home, "AuthenticationDialog").findViewById(R.id.close_btn).performClick();
        runUntil(() -> !showing(home, "AuthenticationDialog"));
        // Once the server marks the name checked, the same button opens the code dialog with a QR
        // image set.
        server.web.authenticateName(MOBILE);
        home.findViewById(R.id.recycleCodeTv).performClick();
        runUntil(() -> showing(home, "recycleCodeDialog"));
        assertNotNull(((ImageView) dialog(home, "recycleCodeDialog").findViewById(R.id.qr_code_img)).getDrawable());
        dialog(home, "recycleCodeDialog").findViewById(R.id.close_btn).performClick();
        runUntil(() -> !showing(home, "recycleCodeDialog"));

        // the newest visit's drugs
        first.get().itemView.performClick();
        RecycleBinDetail detail = (RecycleBinDetail) AppTestSupport.openNextStarted();
        RecyclerView drugs = detail.findViewById(R.id.recyclerView);
        // One detail row per drug of the newest visit.
        runUntil(() -> holders(drugs, RecycleBinDetailItemViewHolder.class).size() == 2);
        RecycleBinDetailQuickviewViewHolder summary = holders(drugs, RecycleBinDetailQuickviewViewHolder.class).get(0);
        // 8.5 and 12.5 are shown whole, as 8 and 12.
        assertEquals("8", text(summary, R.id.rewardTv));
        assertEquals("12", text(summary, R.id.costTv));
        RecycleBinDetailItemViewHolder renewed = holders(drugs, RecycleBinDetailItemViewHolder.class).get(0);
        // Positions are shown with two digits.
        assertEquals("01", text(renewed, R.id.posTv));
        assertEquals("布洛芬缓释胶囊", text(renewed, R.id.drugName));
        assertEquals("x2", text(renewed, R.id.drugNumber));
        assertEquals("已换新", text(renewed, R.id.state));
        RecycleBinDetailItemViewHolder unnamed = holders(drugs, RecycleBinDetailItemViewHolder.class).get(1);
        // A drug with an empty name shows its code instead.
        assertEquals("6900000000003", text(unnamed, R.id.drugName));
        assertEquals("已回收", text(unnamed, R.id.state));
        assertFalse(text(unnamed, R.id.reward).isEmpty());
    }

    /**
     * Null when no fragment has the tag; the cast assumes the tag names a DialogFragment.
     */
    static Dialog dialog(FragmentActivity screen, String tag) {
        DialogFragment fragment = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getDialog();
    }

    /**
     * False when the fragment or its dialog is absent or the dialog is not showing.
     */
    static boolean showing(FragmentActivity screen, String tag) {
        return dialog(screen, tag) != null && dialog(screen, tag).isShowing();
    }

    /**
     * Reads through the wrapped holder's itemView and assumes the id is a TextView.
     */
    static String text(BaseViewHolder<?> holder, int id) {
        return ((TextView) holder.get().itemView.findViewById(id)).getText().toString();
    }

    /**
     * Collects attached holders of the type in child order; rows scrolled away are left out, so
     * the list may be empty.
     */
    static <T> List<T> holders(RecyclerView list, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            BaseViewHolder<?> h = ((BaseViewHolder.BaseViewHolderImpl) list.getChildViewHolder(list.getChildAt(i))).getWrapper();
            if (type.isInstance(h)) {
                found.add(type.cast(h));
            }
        }
        return found;
    }
}
