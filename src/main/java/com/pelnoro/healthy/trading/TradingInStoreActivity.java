/*
 * Shows an in-store trading session in three stages: goods appear as they are scanned, then the
 * order detail and checkout row, then payment. Each goods snapshot from the view model is compared
 * with currTradingDrugDataMap using a per-drug scan stamp in checkCountMap. New drugs are added,
 * drugs missing from the latest snapshot are removed, and missing images are fetched. Trading
 * status codes, pay events from the TradingInStoreManager singleton and order-detail results drive
 * navigation, the prescription dialogs and the payment popup. Payment results and image refreshes
 * are sent to handler and read back in handleMessage.
 */
package com.pelnoro.healthy.trading;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.IViewHolderType;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.BaseMultiData;
import com.elmetro.appframework.base.viewHolder.MixViewHolder;
import com.elmetro.appframework.util.SizeUtil;
import com.elmetro.appframework.util.StatusBarUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.FullScreenActivity;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.trading.data.PayData;
import com.pelnoro.healthy.trading.data.RespondOrderDetailData;
import com.pelnoro.healthy.trading.data.RespondPrescribeStateData;
import com.pelnoro.healthy.trading.data.TradingDrugData;
import com.pelnoro.healthy.trading.data.TradingGoodsData;
import com.pelnoro.healthy.trading.pay.AlipayResult;
import com.pelnoro.healthy.trading.viewholder.CheckOutViewHolder;
import com.pelnoro.healthy.trading.viewholder.DrugItemViewHolder;
import com.pelnoro.healthy.trading.widget.ExitAlertDialog;
import com.pelnoro.healthy.util.ClickUtil;
import com.pelnoro.healthy.util.SpecialTextUtil;
import com.pelnoro.healthy.widget.CustomDialog;
import com.pelnoro.healthy.widget.CustomToast;
import com.pelnoro.healthy.widget.LoadingDialog;
import com.pelnoro.healthy.widget.PrescribeResultDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifTextView;

@LayoutInject(R.layout.activity_sync_order_drug)
public class TradingInStoreActivity extends FullScreenActivity<TradingInStoreViewModel> {

    /**
     * Message codes read in handleMessage. MSG_PAYMENT_SUCCESS carries the order number in obj,
     * and MSG_ALIPAY_RESULT carries an AlipayResult.
     */
    private static final int MSG_ALIPAY_RESULT = 1;
    private static final int MSG_PAYMENT_SUCCESS = 2;
    private static final int MSG_REFRESH_DRUG_IMG = 3;

    /**
     * type and balanceValue are read once by showDiscountInfo in initViews. Only "card" or
     * "equity" show the discount row; null or any other value hides it.
     */
    String type;
    String balanceValue;
    @ViewInject(R.id.appbar)
    AppBarLayout appBar;
    @ViewInject(R.id.toolbar)
    Toolbar toolBar;
    @ViewInject(R.id.new_drug_tv)
    TextView newDrugTv;
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerView;
    @ViewInject(R.id.v_status_bar_holder_toolbar)
    View emptyLayout;
    /**
     * The adapter is built with currTradingDrugDataMap as well as the rows, so it sees the same
     * map instance this activity edits.
     */
    TradingInStoreAdapter adapter;

    /**
     * Rows shown by the adapter: view type 0 wraps a drug, and view type 1 wraps the order summary
     * appended by checkOut, matching SyncOrderDrugActivityViewType.
     */
    List<BaseMultiData> dataList;
    DefaultItemAnimator defaultItemAnimator;
    OrderDetailViewModel orderDetailViewModel;
    /**
     * Replaced by a new dialog on every showLoading and set to null after hideLoadingDialog
     * dismisses it.
     */
    LoadingDialog resultLoadingDialog = new LoadingDialog();
    PrescribeResultDialog prescribeResultDialog;
    ExitAlertDialog dialog;
    private int screenHeight;
    /**
     * Number of drug rows that fit on one page; 0 means not yet computed, and
     * AppBarChangedListener fills it in on its first callback.
     */
    private int canShowNumber = 0;
    /**
     * True when the user is treated as being at the bottom of the list, so a newly added drug
     * scrolls into view instead of showing the new-drug hint.
     */
    private boolean isLastOne = true;
    /**
     * Direction of the last scroll: true when dy was negative, that is, moving back toward the
     * start of the list.
     */
    private boolean isMovedUp = true;
    /**
     * False while the app bar is collapsed by any amount (negative offset), true when it is fully
     * expanded.
     */
    private boolean isAppBarOpen = true;
    private int payment = 1;//支付方式--1微信，2支付宝
    private PopupWindow popupWindow;
    @ViewInject(R.id.v_status_bar_holder_toolbar_1)
    View emptyLayout_1;
    @ViewInject(R.id.discount_info_ll)
    LinearLayout discountInfoLayout;
    @ViewInject(R.id.discount_type_tv)
    TextView discountType;
    @ViewInject(R.id.discount_type_icon)
    ImageView discountTypeIcon;
    @ViewInject(R.id.discount_amount_tv)
    TextView discountAmount;
    @ViewInject(R.id.check_out_price_tv)
    TextView checkOutPriceTv;
    @ViewInject(R.id.toolbar_img)
    GifTextView toolbarImg;
    @ViewInject(R.id.toolbar_tv)
    TextView toolbarTv;
    @ViewInject(R.id.scan_img)
    GifTextView scanImg;
    @ViewInject(R.id.state_tv)
    TextView stateTv;
    @ViewInject(R.id.result_tv)
    TextView resultTv;
    @ViewInject(R.id.pay_ll)
    LinearLayout payLayout;

    String prescriptionId = "";

    public Map<String, String> allTradingDrugImgMap;//存放所有的uuid对应的图片url
    public Map<String, TradingDrugData> currTradingDrugDataMap;//存放目前扫过的商品的uuid，即目前推荐列表的商品（这个是需要更新图片的）
    /**
     * Incremented once per non-empty snapshot. A drug whose stamp in checkCountMap is lower than
     * this value was not in the latest snapshot.
     */
    private int checkCount = 0;//扫码次数
    public Map<String, Integer> checkCountMap;//商品对应扫码次数，这个用来判断是否是新商品，扫码次数起到更新商品索引的作用，这样就不会出现遍历时候删除集合的问题
    CheckPrescribeStateViewModel checkPrescribeStateViewModel;

    @Override
    protected void initViews() {
        super.initViews();
        newLoadingDialog("请稍候");
        resultLoadingDialog.setCancelable(false);
        checkCountMap = new HashMap<>();
        currTradingDrugDataMap = new HashMap<>();
        allTradingDrugImgMap = new HashMap<>();

        // Both status-bar placeholder views are sized to the status bar height and coloured green
        // so the content starts below the status bar.
        emptyLayout.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(getApplicationContext());
        emptyLayout.setBackgroundColor(getResources().getColor(R.color.green));

        emptyLayout_1.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(getApplicationContext());
        emptyLayout_1.setBackgroundColor(getResources().getColor(R.color.green));

        // Must run before any observer or the pay button can call showPopWindow, which only shows
        // this prebuilt popup.
        initPopupWindow(); //初始化popupWindow

        prescribeResultDialog = new PrescribeResultDialog();
        prescribeResultDialog.setCancelable(false);
        dialog = new ExitAlertDialog();
        dialog.setCancelable(false);

        dataList = new ArrayList<>();
        adapter = new TradingInStoreAdapter(recyclerView, new SyncOrderDrugActivityViewType(), currTradingDrugDataMap);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        defaultItemAnimator = new DefaultItemAnimator();
        // Slows the remove animation to 500 ms, which plays when deleteDrug removes a row through
        // the adapter.
        defaultItemAnimator.setRemoveDuration(500);
        recyclerView.setItemAnimator(defaultItemAnimator);
        recyclerView.setAdapter(adapter);


        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);

        // Full display height in pixels, used with the app bar scroll range to estimate
        // canShowNumber.
        screenHeight = outMetrics.heightPixels;

        appBar.addOnOffsetChangedListener(new AppBarChangedListener());

        showDiscountInfo(type, balanceValue);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager != null) {
                    // The check only runs when scrolling stops. Resting on the last row with the
                    // app bar collapsed counts as the bottom and hides the hint. Resting on the
                    // last row with the bar open leaves isLastOne unchanged.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                        if (!isAppBarOpen) {
                            isLastOne = true;
                            newDrugTv.setVisibility(View.GONE);
                        }
                    } else {
                        isLastOne = false;
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy of zero counts as not moving up.
                if (dy < 0) {
                    isMovedUp = true;
                } else {
                    isMovedUp = false;
                }
            }
        });
    }

    @Override
    protected void initViewObservers() {
        // Compares each snapshot with the drugs already shown. Example: snapshot {A,B} sets
        // checkCount to 1 and adds both. Snapshot {B,C} sets it to 2, adds C and restamps B, so A
        // keeps stamp 1 and is removed. A null snapshot or null item list is ignored.
        viewModel.observerMainData(this, new Observer<TradingGoodsData>() {
            @Override
            public void onChanged(TradingGoodsData tradingGoodsData) {
                if (tradingGoodsData != null) {
                    if (tradingGoodsData.item != null && tradingGoodsData.item.size() > 0) {
                        // The counter is raised before the loop so every drug in this snapshot
                        // gets the same new stamp.
                        checkCount += 1;
                        for (TradingDrugData drug : tradingGoodsData.item) {
                            // The lookup happens before the put further down, so a drug not seen
                            // in earlier snapshots is detected as new.
                            TradingDrugData drugData = currTradingDrugDataMap.get(drug.getDrugId());
                            if (drugData == null) {
                                // 新增药品
                                addNewDrug(drug);
                            } else {
                                // 更新现有的药品
                                if (tradingGoodsData.item.size() == dataList.size()) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // Each snapshot brings fresh drug objects without image URLs, so a URL
                            // fetched earlier for the same drug id is copied over. Only values
                            // starting with "http" are reused.
                            String drugImg = allTradingDrugImgMap.get(drug.getDrugId());
                            if (drugImg != null && drugImg.startsWith("http")) {
                                drug.drugImgUrl = drugImg;
                            }
                            //更新和添加已有的药品
                            currTradingDrugDataMap.put(drug.getDrugId(), drug);
                            // Stamps the drug with this snapshot's count so the sweep below keeps
                            // it.
                            checkCountMap.put(drug.getDrugId(), checkCount);
                        }
                        // 找出需要删除的和无图片的药
                        Iterator<Map.Entry<String, Integer>> iterator = checkCountMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, Integer> next = iterator.next();
                            // Stale entries leave both maps. Removal goes through the iterator so
                            // the map can shrink while it is being walked. A stale drug no longer
                            // in currTradingDrugDataMap is dropped from checkCountMap without
                            // touching the list.
                            if (next.getValue() < checkCount) {
                                TradingDrugData remove = currTradingDrugDataMap.remove(next.getKey());
                                if (remove != null) {
                                    deleteDrug(remove);
                                }
                                iterator.remove();
                            }
                        }
                        // Fetches images only for drugs that still have no URL after the copy
                        // above.
                        syncDrugImgs();
                    } else if (tradingGoodsData.item != null && tradingGoodsData.item.size() == 0) {
                        //当前药品列表item==0
                        dataList.clear();
                        // An empty, non-null item list clears the rows and the current map but not
                        // checkCountMap. Those old stamps fall behind checkCount on the next
                        // non-empty snapshot and are swept without any row removal.
                        currTradingDrugDataMap.clear();
                        adapter.resetDataList(null);
                    }
                }
            }
        });

        // Prescription review result: status 2 opens the payment popup; any other status shows the
        // prescription result dialog.
        checkPrescribeStateViewModel.observerMainData(this, new Observer<RespondPrescribeStateData>() {
            @Override
            public void onChanged(RespondPrescribeStateData respondPrescribeStateData) {
                if (respondPrescribeStateData != null) {
                    if (respondPrescribeStateData.status == 2) {
                        //通过
                        showPopWindow();
                    } else {
                        prescribeResultDialog.show(getSupportFragmentManager(), "checkPrescribeDialog");
                    }
                }
            }
        });

        // Shows or hides the blocking loading dialog while the prescription state is being
        // checked; a null value changes nothing.
        checkPrescribeStateViewModel.observerLoading(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean != null) {
                    if (aBoolean) {
                        showLoading();
                    } else {
                        hideLoadingDialog();
                    }
                }
            }
        });

        // Pay events shared through the TradingInStoreManager singleton. Any type other than the
        // two handled here is ignored.
        TradingInStoreManager.get().payDataLiveData.observe(this, new Observer<PayData>() {
            @Override
            public void onChanged(PayData payData) {
                if (payData != null) {
                    switch (payData.type) {
                        // Goes through the same MSG_PAYMENT_SUCCESS path as status 4 and the
                        // payment result, so all of them end in one confirmation screen.
                        case "paySuccess":
                            Message message = Message.obtain();
                            message.what = MSG_PAYMENT_SUCCESS;
                            message.obj = payData.orderNo;
                            handler.sendMessage(message);
                            break;
                        // Closes the prescription dialog if it is open, then loads the order
                        // detail; the detail observer builds the checkout row from it.
                        case "startPay":
                            if (prescribeResultDialog != null && prescribeResultDialog.isShowing()) {
                                prescribeResultDialog.dismiss();
                            }
                            orderDetailViewModel.requestOrderDetail(payData.orderNo);

                            // A new failure observer is attached for each "startPay" event. A true
                            // value offers retry for the same order number or finishes the screen.
                            // The first false value detaches this observer.
                            orderDetailViewModel.getOrderInfoFailedLiveData().observe(TradingInStoreActivity.this, new Observer<Boolean>() {
                                @Override
                                public void onChanged(@Nullable Boolean aBoolean) {
                                    if (aBoolean != null) {
                                        if (aBoolean) {
                                            CustomDialog dialog = new CustomDialog(TradingInStoreActivity.this);
                                            dialog.setTitle("获取订单信息失败，是否重试")
                                                    .setPositive("重试")
                                                    .setNegtive("取消订单")
                                                    .setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
                                                        @Override
                                                        public void onPositiveClick() {
                                                            orderDetailViewModel.requestOrderDetail(payData.orderNo);
                                                        }

                                                        @Override
                                                        public void onNegtiveClick() {
                                                            finish();
                                                        }
                                                    });
                                            dialog.show();
                                        } else {
                                            orderDetailViewModel.getOrderInfoFailedLiveData().removeObserver(this);
                                        }
                                    }
                                }
                            });
                            break;
                    }
                }
            }
        });

        // Replaces every row with the order's items as type-0 rows, then checkOut appends the
        // type-1 summary row.
        orderDetailViewModel.observerMainData(this, new Observer<RespondOrderDetailData>() {
            @Override
            public void onChanged(RespondOrderDetailData respondOrderDetailData) {
                if (respondOrderDetailData != null) {
                    dataList.clear();
                    for (int i = 0; i < respondOrderDetailData.items.size(); i++) {
                        dataList.add(new BaseMultiData(respondOrderDetailData.items.get(i), 0));
                    }
                    adapter.notifyDataSetChanged();
                    checkOut(respondOrderDetailData, respondOrderDetailData.amount);
                }
            }
        });

        // Order errors are shown as a toast; a null message shows nothing.
        orderDetailViewModel.observerErrorMsg(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    CustomToast.showToast(getApplicationContext(), s);
                }
            }
        });

        // Trading status codes pushed by the view model. Values not listed here are ignored.
        viewModel.observerTradingStatus(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer != null) {
                    switch (integer) {
                        // Sends a payment-success message with the order number from the last
                        // loaded order detail.
                        case 4:
                            Message message = Message.obtain();
                            message.what = MSG_PAYMENT_SUCCESS;
                            message.obj = orderDetailViewModel.getMainData().orderNo;
                            handler.sendMessage(message);
                            break;
                        case 5: // 5：交易取消
                            finish();
                            break;
                        case 7:
                            // Opens the prescription application screen with request code 666; its
                            // reply is read in onActivityResult.
                            ARouter.getInstance().build("/Prescription/Apply").withBoolean("trading", true).navigation(TradingInStoreActivity.this, 666);
                            break;
                        case 8:
                            // The prescription dialog is only shown if it is not already showing,
                            // so repeated status 8 values do not stack it.
                            if (prescribeResultDialog != null && !prescribeResultDialog.isShowing()) {
                                prescribeResultDialog.show(getSupportFragmentManager(), "checkPrescribeDialog");
                            }
                            break;
                        case 9:
                            // 9：交易完成，订单生成
                            ARouter.getInstance().build("/Trading/OrderRecorded").navigation();
                            finish();
                            break;
                    }
                }
            }
        });
    }

    /**
     * For each current drug with a trade code but no image URL, requests the image link. A
     * successful reply stores the link in allTradingDrugImgMap and on the drug. A failed or
     * unparsable reply leaves drugImgUrl null, so the drug is requested again on the next
     * snapshot.
     */
    private void syncDrugImgs() {
        for (Map.Entry<String, TradingDrugData> entry : currTradingDrugDataMap.entrySet()) {
            final TradingDrugData tradingDrugData = entry.getValue();
            if (tradingDrugData.drugImgUrl == null && !TextUtils.isEmpty(tradingDrugData.tradeCode)) {
                viewModel.requestDrugImg(tradingDrugData.tradeCode, new DataNetResponse<JsonObjectData>() {
                    @Override
                    public void dataResponse(int responseCode, JsonObjectData mainData) {
                        try {
                            String linkUrl = mainData.getData().getString("linkUrl");
                            allTradingDrugImgMap.put(tradingDrugData.getDrugId(), linkUrl);
                            tradingDrugData.drugImgUrl = linkUrl;
                            currTradingDrugDataMap.put(tradingDrugData.getDrugId(), tradingDrugData);
                            // The list refresh is sent to handler as a message instead of being
                            // called from the network callback.
                            handler.sendEmptyMessage(MSG_REFRESH_DRUG_IMG);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void errorResponse(int responseCode, String errorMsg) {

                    }
                });
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ALIPAY_RESULT:
                // Only the result status string "9000" is treated as success and forwarded as
                // MSG_PAYMENT_SUCCESS with the current order number. Any other status shows a
                // failure toast.
                AlipayResult alipayResult = (AlipayResult) msg.obj;
                alipayResult.getResult();
                String resultStatus = alipayResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {
                    Message message = Message.obtain();
                    message.what = MSG_PAYMENT_SUCCESS;
                    message.obj = orderDetailViewModel.getMainData().orderNo;
                    handler.sendMessage(message);
                } else {
                    CustomToast.showToast(getBaseContext(), "支付失败");
                }
                break;
            case MSG_PAYMENT_SUCCESS:
                // Drops any queued duplicate success messages, so the confirmation screen opens
                // once even if several success sources fire.
                handler.removeMessages(MSG_PAYMENT_SUCCESS);
                dismissLoadingDialog();
                ARouter.getInstance().build("/Trading/OrderConfirmation").withString("orderNo", (String) msg.obj).navigation();
                finish();
                break;
            case MSG_REFRESH_DRUG_IMG:
                // Redraws rows after an image URL has been filled in.
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * The add button and the check-out button both open the exit alert dialog.
     */
    @OnClick(R.id.add_btn)
    void addBtn() {
        dialog.show(getSupportFragmentManager(), "alert");
    }

    @OnClick(R.id.new_drug_tv)
    void newDrugLayoutClick() {
        // Collapses the app bar and jumps to the last row. The flags are reset so the next added
        // drug scrolls into view instead of showing the hint.
        appBar.setExpanded(false);
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPosition((dataList.size() - 1));
        isLastOne = true;
        isMovedUp = false;
        newDrugTv.setVisibility(View.GONE);
    }

    @OnClick(R.id.check_out_btn)
    void checkOutBtn() {
        dialog.show(getSupportFragmentManager(), "alert");
    }

    /**
     * super is not called, so back only opens the exit alert dialog, and only if it is not already
     * showing.
     */
    @Override
    public void onBackPressed() {
        if (!dialog.isShowing()) {
            dialog.show(getSupportFragmentManager(), "alert");
        }
    }

    /**
     * Searches linearly for the first row wrapping a drug with the same non-null id. It removes
     * that index from both dataList and the adapter, and does nothing if no row matches.
     */
    private void deleteDrug(TradingDrugData drug) {
        int targetIndex = -1;
        for (int i = 0; i < dataList.size(); i++) {
            Object obj = dataList.get(i).getData();
            if (obj instanceof TradingDrugData) {
                TradingDrugData drugData = (TradingDrugData) obj;
                if (drugData.getDrugId() != null && drugData.getDrugId().equals(drug.getDrugId())) {
                    targetIndex = i;
                    break;
                }
            }
        }
        if (targetIndex != -1) {
            dataList.remove(targetIndex);
            adapter.removeDataFromList(targetIndex);
        }
    }

    /**
     * Appends the drug as a type-0 row. If the list is longer than a page and the user is at the
     * bottom, the app bar collapses to make room. Example: with canShowNumber 4, the fifth drug
     * collapses it. Before canShowNumber is computed it is 0, so any non-empty list counts as
     * longer.
     */
    private void addNewDrug(TradingDrugData drug) {
        dataList.add(new BaseMultiData(drug, 0));
        adapter.resetDataList(dataList);

        if (dataList.size() > canShowNumber) {
            if (isLastOne) {
                appBar.setExpanded(false);
            }
        }
        runLayoutAnimation(recyclerView);
    }

    /**
     * Appends the order summary row. Both flags are forced so runLayoutAnimation scrolls to the
     * summary. It then switches the header and status texts to the finished state and shows the
     * pay bar with the formatted amount.
     */
    private void checkOut(RespondOrderDetailData orderData, String amount) {
        dataList.add(new BaseMultiData(orderData, 1));
        adapter.resetDataList(dataList);
        isMovedUp = false;
        isLastOne = true;
        runLayoutAnimation(recyclerView);
        payLayout.setVisibility(View.VISIBLE);
        checkOutPriceTv.setText(SpecialTextUtil.getPrice(amount, 13, 20));
        toolbarImg.setBackground(getResources().getDrawable(R.mipmap.record_finish_icon));
        toolbarTv.setText("订单录入完成");
        scanImg.setBackground(getResources().getDrawable(R.mipmap.record_finish_icon));
        stateTv.setText("订单录入完成");
        resultTv.setText("共" + orderData.goodsTotal + "件商品，请核对商品信息。");
    }

    @OnClick(R.id.pay_now)
    void payNow() {
        // ClickUtil filters rapid repeated taps, so a double tap does not open the popup twice.
        if (ClickUtil.isNotFastClick()) {
            showPopWindow();
        }
    }

    //展示优惠形式和优惠的值
    private void showDiscountInfo(String type, String balanceValue) {
        // The balance value is shown after SpecialTextUtil.removeAmountZero formats it; only the
        // label and icon differ between the two types.
        if ("card".equals(type)) {
            discountInfoLayout.setVisibility(View.VISIBLE);
            discountType.setText("药联优惠权益");
            discountTypeIcon.setImageDrawable(getDrawable(R.mipmap.discount_equity_icon));
            discountAmount.setText(SpecialTextUtil.removeAmountZero(balanceValue));
        } else if ("equity".equals(type)) {
            discountInfoLayout.setVisibility(View.VISIBLE);
            discountType.setText("药联健康直付权益");
            discountTypeIcon.setImageDrawable(getDrawable(R.mipmap.home_pay_icon));
            discountAmount.setText(SpecialTextUtil.removeAmountZero(balanceValue));
        } else {//不是权益卡或者没有优惠--不显示权益卡信息
            discountInfoLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Fades the toolbar in over the last 100 px of app bar collapse and keeps the page-size and
     * list-position flags in step with the bar. The offset is 0 when the bar is fully expanded and
     * goes down to minus the total scroll range.
     */
    private class AppBarChangedListener implements AppBarLayout.OnOffsetChangedListener {

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            float alpha;
            int absI = Math.abs(i);
            int totalScrollRange = appBarLayout.getTotalScrollRange();
            // Computed once: the height left below the bar divided by 110 dp per row. Example:
            // 1920 px screen, 400 px range, 110 dp = 330 px gives 1520 / 330 = 4 rows.
            if (canShowNumber == 0) {
                canShowNumber = ((screenHeight - totalScrollRange) / SizeUtil.dipToPx(getApplicationContext(), 110));//一页可以显示的个数
            }
            if (i < 0) {
                isAppBarOpen = false;
            } else {
                isAppBarOpen = true;
                // Reopening the bar on a list longer than a page marks the user as away from the
                // bottom and moving up, so the next added drug shows the hint instead of jumping.
                if (dataList.size() > canShowNumber) {
                    isLastOne = false;
                    isMovedUp = true;
                }
            }
            if (absI == 0) {
                toolBar.setVisibility(View.GONE);
            } else {
                toolBar.setVisibility(View.VISIBLE);
                int diff = totalScrollRange - absI;
                // Example with range 300: offset -250 gives diff 50 and alpha 0.5. Offset -200
                // gives diff 100 and alpha 0, which is raised to 0.1 so the toolbar never turns
                // fully transparent. Full collapse gives alpha 1.
                if (diff <= 100) {//按照距离顶部高度判断
                    alpha = ((float) (100 - diff)) / 100;
                    if (alpha == 0) {
                        alpha = (float) 0.1;
                    }
                    toolBar.setAlpha(alpha);
                } else {
                    toolBar.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Either shows the new-drug hint or scrolls to the last row and animates it in. While the hint
     * is visible, every call returns early and keeps the user's position. The hint is hidden by
     * tapping it, or by scrolling to the last row with the bar collapsed.
     */
    private void runLayoutAnimation(RecyclerView recyclerView) {
        if (!isLastOne && isMovedUp && dataList.size() > 0) {
            newDrugTv.setVisibility(View.VISIBLE);
        }
        if (newDrugTv.getVisibility() == View.VISIBLE) {
            return;
        }
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPosition((dataList.size() - 1));
        final Context context = recyclerView.getContext();

        //通过动画工具类加载动画资源文件
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_bottom);
        //给recyclerView设置动画
        recyclerView.setLayoutAnimation(controller);
        recyclerView.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Clears the animation on rows at positions 0 to size-2, so only the newest, last
                // row slides in.
                if (dataList.size() > 1) {
                    for (int i = 1; i < dataList.size(); i++) {
                        View view = recyclerView.getLayoutManager().findViewByPosition(i - 1);
                        if (view != null) {
                            view.clearAnimation();
                        }
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A full refresh after the slide ends redraws every row in its final state.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        //刷新所有item
        recyclerView.getAdapter().notifyDataSetChanged();
        //启动加载动画
        recyclerView.scheduleLayoutAnimation();
        // After animating, the user is treated as being at the bottom again.
        isMovedUp = false;
        isLastOne = true;
    }

    /**
     * Builds the full-screen payment chooser once. Tapping a row checks its radio button, which
     * enables the pay button and sets payment. The pay button asks the order view model for
     * payment data by the chosen method.
     */
    private void initPopupWindow() {

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_choose_how_to_pay, null, false);
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Together with the empty BitmapDrawable background set just above, this lets touches
        // outside the content reach the popup; the outside view also dismisses it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        View outsideView = view.findViewById(R.id.pup_outside_view);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        TextView payTv = (TextView) view.findViewById(R.id.pay_tv);
        LinearLayout wechatPayLayout = (LinearLayout) view.findViewById(R.id.wechat_pay_layout);
        LinearLayout alipayLayout = (LinearLayout) view.findViewById(R.id.alipay_layout);

        // Each selection is also reported to the analytics SDK; the click listeners below do the
        // same.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                payTv.setEnabled(true);
                if (checkedId == R.id.radioButton1) {
                    payment = 1;
                } else if (checkedId == R.id.radioButton2) {
                    payment = 2;
                }
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });

        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        wechatPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioGroup.check(R.id.radioButton1);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioGroup.check(R.id.radioButton2);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        payTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (payment == 0) {
                    CustomToast.showToast(getApplicationContext(), "请选择您的支付方式");
                } else if (payment == 1) {
                    orderDetailViewModel.requestPayInfoByWechat();
                } else if (payment == 2) {
                    // Passes this activity and MSG_ALIPAY_RESULT, the code handleMessage reads as
                    // a payment result.
                    orderDetailViewModel.requestPayInfoByAlipay(TradingInStoreActivity.this, MSG_ALIPAY_RESULT);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Shows the prebuilt popup at the bottom, using a newly inflated copy of the activity layout
     * as the anchor view.
     */
    private void showPopWindow () {
        View inflate = LayoutInflater.from(this).inflate(R.layout.activity_sync_order_drug, null);
        popupWindow.showAtLocation(inflate, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Maps adapter view types to view holders: 0 to a drug row, 1 to the checkout row, and any
     * other value to null.
     */
    public class SyncOrderDrugActivityViewType implements IViewHolderType {

        @Override
        public Class<? extends MixViewHolder> getViewHolderClass(int i) {
            switch (i) {
                case 0:
                    return DrugItemViewHolder.class;
                case 1:
                    return CheckOutViewHolder.class;
                default:
                    return null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The socket client lives in the TradingInStoreManager singleton, so it is disconnected
        // here, before the activity is torn down; a screen made again (turned) keeps its room.
        if (isFinishing() && TradingInStoreManager.get().socketIOClient != null) {
            TradingInStoreManager.get().socketIOClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 888 for request 666 (the prescription application screen) is used; its
        // "id" extra is kept in prescriptionId.
        if (resultCode == 888 && requestCode == 666) {
            // 接收返回数据
            prescriptionId = data.getStringExtra("id");
        }
    }

    private void showLoading() {
        // Each call builds a new non-cancelable dialog, because hideLoadingDialog sets the field
        // to null.
        resultLoadingDialog = new LoadingDialog();
        resultLoadingDialog.setCancelable(false);
        resultLoadingDialog.show(getSupportFragmentManager());
    }

    private void hideLoadingDialog() {
        if (resultLoadingDialog != null && resultLoadingDialog.isShowing()) {
            // Uses the allowing-state-loss dismiss so hiding the dialog after the activity state
            // has been saved does not throw.
            resultLoadingDialog.dismissAllowingStateLoss();
            resultLoadingDialog = null;
        }
    }
}
