/*
 * Shows a payment QR code dialog that switches between equity-card payment and personal payment
 * and keeps the code fresh. A one-second Timer posts its tick count to a Handler. When the count
 * reaches 15, the handler asks refreshQrCodeViewModel for a new token for the current mode. The
 * first code comes from showEquityDialogViewModel or qrCodeViewModel, which feed one shared
 * observer that records type, card number and balance. Each new image resets countDown to 0,
 * restarting the 15-second cycle. Trading-status updates open the in-store screen or show a toast,
 * and dismissal stops the timer and drops queued messages.
 */
package com.pelnoro.healthy.trading.widget;

import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.util.SizeUtil;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseDialog;
import com.pelnoro.healthy.healthy.HealthyViewModel;
import com.pelnoro.healthy.healthy.ShowEquityDialogViewModel;
import com.pelnoro.healthy.trading.QrCodeViewModel;
import com.pelnoro.healthy.trading.RefreshQrCodeViewModel;
import com.pelnoro.healthy.trading.data.RespondQrCodeData;
import com.pelnoro.healthy.trading.data.RespondRefreshQrCodeData;
import com.pelnoro.healthy.util.QrCodeUtil;
import com.pelnoro.healthy.util.SpecialTextUtil;
import com.pelnoro.healthy.widget.CustomToast;

import java.util.Timer;
import java.util.TimerTask;

@LayoutInject(R.layout.dialog_drug_union_qr_code)
public class DrugUnionQrCodeDialog extends BaseDialog {
    @ViewInject(R.id.qr_code_img)
    ImageView QrCodeImg;
    @ViewInject(R.id.total_amount_tv)
    TextView totalAmount;
    @ViewInject(R.id.valid_date_tv)
    TextView validDate;
    @ViewInject(R.id.emptyEquityLayout)
    LinearLayout emptyEquityLayout;
    @ViewInject(R.id.showAllEquityBtn)
    TextView showAllEquityBtn;
    @ViewInject(R.id.equity_info_ll)
    LinearLayout equityInfoLayout;
    @ViewInject(R.id.getEquityTv)
    TextView getEquityTv;
    @ViewInject(R.id.equityPayBtn)
    TextView equityPayBtn;
    @ViewInject(R.id.personalPayBtn)
    TextView personalPayBtn;
    @ViewInject(R.id.line1)
    View line1;
    @ViewInject(R.id.line2)
    View line2;

    /**
     * balanceValue, type and cardNo hold the last code data received; the refresh request and the
     * in-store navigation read them, and type starts as "none".
     */
    String balanceValue = "";
    String type = "none";
    String cardNo = "";
    /**
     * The timer and task run from initViews until onDismiss cancels them.
     */
    Timer timer;
    TimerTask task;
    Handler mHandler;
    /**
     * Ticks since the current code was shown; the task increments it on the timer thread, and the
     * observers and button handlers reset or preset it to steer when the next refresh fires.
     */
    int countDown = 0;
    /**
     * True when the last code data had type "none", meaning there is no equity card; the equity
     * tab then shows the empty layout instead of a code.
     */
    private boolean noEquity = false;
    /**
     * Chooses which mode a refresh requests and whether the refreshed image carries the logo.
     */
    private boolean isPersonalPay = false;
    private HealthyViewModel healthyViewModel;
    ShowEquityDialogViewModel showEquityDialogViewModel;
    RefreshQrCodeViewModel refreshQrCodeViewModel;
    /** The home asks its code through this one (HealthyCenterFragment), other entries through showEquityDialogViewModel. */
    QrCodeViewModel qrCodeViewModel;
    private String allEquityUrl;
    @Override
    protected void initViews() {
        timer = new Timer();
        // Each run sends the current count as the message's what, then increments it, so the
        // handler sees 0, 1, 2 and so on, one per second.
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = countDown;
                mHandler.sendMessage(message);
                countDown++;
            }
        };
        // A Handler built with no looper binds to the thread running initViews, so handleMessage
        // and the refresh request run there rather than on the Timer thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only the exact value 15 triggers a refresh. After a reset to 0, the tick
                // carrying 15 arrives about 15 seconds later; a count preset above 15 never
                // refreshes until something resets it.
                if (msg.what == 15) {
                    if (isPersonalPay) {
                        // Personal mode always refreshes with type "none" and an empty card
                        // number, whatever the last equity data held.
                        refreshQrCodeViewModel.requestRefreshQrCode("none", "");
                    } else {
                        refreshQrCodeViewModel.requestRefreshQrCode(type, cardNo);
                    }
                }
            }
        };
        // Scheduled only after mHandler is assigned, because the first run starts at once (delay
        // 0) and calls mHandler.
        timer.schedule(task, 0, 1000);
    }

    @Override
    protected void initViewObservers() {
        // Shared by both code sources, so the dialog reacts the same way whichever one delivers
        // the first code.
        Observer<RespondQrCodeData> qrCodeObserver = new Observer<RespondQrCodeData>() {
            @Override
            public void onChanged(RespondQrCodeData qrCodeData) {
                if (null != qrCodeData) {
                    balanceValue = qrCodeData.balanceValue;
                    type = qrCodeData.type;
                    cardNo = qrCodeData.equityNo;
                    allEquityUrl = qrCodeData.equityListUrl;
                    // With no equity, the dialog starts in personal mode and hides the equity
                    // details; otherwise it starts in equity mode and fills in the amounts and the
                    // validity date.
                    if (qrCodeData.type.equals("none")) {
                        noEquity = true;
                        isPersonalPay = true;
                        personalPayBtn.setTextColor(getResources().getColor(R.color.green));
                        line2.setVisibility(View.VISIBLE);
                        equityInfoLayout.setVisibility(View.GONE);
                    } else {
                        noEquity = false;
                        equityInfoLayout.setVisibility(View.VISIBLE);
                        // Shows the remaining balance and the nominal value as "balance /
                        // nominal", with the two parts styled differently by getEquityAmount.
                        totalAmount.setText(getEquityAmount(SpecialTextUtil.removeAmountZero(qrCodeData.balanceValue), " / " + SpecialTextUtil.removeAmountZero(qrCodeData.nominalValue)));
                        validDate.setText(qrCodeData.availableTo);
                        isPersonalPay = false;
                        equityPayBtn.setTextColor(getResources().getColor(R.color.green));
                        line1.setVisibility(View.VISIBLE);
                    }
                    Bitmap bitmap = QrCodeUtil.createQRCodeWithLogo(qrCodeData.token, SizeUtil.dipToPx(HealthyApplication.get(), 148.0F),
                            ((BitmapDrawable) getResources().getDrawable(R.mipmap.qr_code_logo)).getBitmap());
                    QrCodeImg.setImageBitmap(bitmap);
                    // Restarts the 15-second cycle from the moment this image is shown.
                    countDown = 0;
                }
            }
        };
        // The same observer is registered with both view models, so a later emission from either
        // replaces the mode, the details and the image.
        showEquityDialogViewModel.getQrCodeLiveData().observe(this, qrCodeObserver);
        qrCodeViewModel.observerMainData(this, qrCodeObserver);

        refreshQrCodeViewModel.observerMainData(this, new Observer<RespondRefreshQrCodeData>() {
            @Override
            public void onChanged(RespondRefreshQrCodeData respondRefreshQrCodeData) {
                if (null != respondRefreshQrCodeData) {
                    String token = respondRefreshQrCodeData.token;
                    Bitmap qrCodeBitmap;
                    // Personal-mode codes are drawn without the logo; equity codes get the logo
                    // overlay at the same 148dp size.
                    if (isPersonalPay) {
                        qrCodeBitmap = QrCodeUtil.createQRCode(token, SizeUtil.dipToPx(HealthyApplication.get(), 148.0F));
                    } else {
                        qrCodeBitmap = QrCodeUtil.createQRCodeWithLogo(token, SizeUtil.dipToPx(HealthyApplication.get(), 148.0F),
                                ((BitmapDrawable) getResources().getDrawable(R.mipmap.qr_code_logo)).getBitmap());
                    }
                    QrCodeImg.setImageBitmap(qrCodeBitmap);
                    countDown = 0;
                    // Brings the equity details back after a tab switch to equity, which does not
                    // show them itself.
                    if (!isPersonalPay) {
                        equityInfoLayout.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
        showEquityDialogViewModel.observeTradingStatus(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (null != integer) {
                    // Statuses 2 and 3 open the in-store screen and close the dialog; 4 and 6 only
                    // show a toast; any other value is ignored.
                    switch (integer) {
                        case 2:
                        case 3:
                            if (isPersonalPay) {
                                // In personal mode, the fixed values "none" and "0.00" are passed
                                // instead of the stored equity data.
                                ARouter.getInstance().build("/Trading/InStore").withString("type", "none").withString("balanceValue", "0.00").navigation();
                            } else {
                                ARouter.getInstance().build("/Trading/InStore").withString("type", type).withString("balanceValue", balanceValue).navigation();
                            }
                            healthyViewModel.hideQRCodeDialog();
                            break;
                        case 6:
                        case 4:
                            CustomToast.showToast(HealthyApplication.get(), "此权益卡不可在当前连锁消费");
                            break;
                    }
                }
            }
        });
    }

    @OnClick(R.id.ivClose)
    void cancelDialog() {
        healthyViewModel.hideQRCodeDialog();
    }

    @OnClick(R.id.showAllEquityBtn)
    void showAllEquity() {
        // allEquityUrl is set only when code data arrives, so the route gets whatever value the
        // last code carried.
        healthyViewModel.hideQRCodeDialog();
        ARouter.getInstance().build("/Healthy/Web")
                .withString("url", allEquityUrl)
                .navigation();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cancelling the timer stops future ticks; removing callbacks and messages drops any tick
        // already queued, so no refresh is requested after dismissal.
        timer.cancel();
        task.cancel();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds "left" in 16dp dark text followed by "right" in 14dp gray. For left "12.5" and right
     * " / 50", characters 0–3 get the first style and 4–8 the second.
     */
    private SpannableStringBuilder getEquityAmount(String left, String right) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        appendSpan(stringBuilder, left,
                new AbsoluteSizeSpan(16, true),
                new ForegroundColorSpan(HealthyApplication.get().getResources().getColor(R.color.text_black_2))
        );
        appendSpan(stringBuilder, right,
                new AbsoluteSizeSpan(14, true),
                new ForegroundColorSpan(HealthyApplication.get().getResources().getColor(R.color.text_color_gray1))
        );
        return stringBuilder;
    }

    private void appendSpan(SpannableStringBuilder builder, String str, Object... spans) {
        // Rejects an empty string or missing spans with an IllegalArgumentException, so both parts
        // of the amount must be non-empty.
        if (TextUtils.isEmpty(str) || null == spans || spans.length <= 0) {
            throw new IllegalArgumentException();
        }
        builder.append(str);
        final int end = builder.length();
        // The start is derived from the new length, so only the text just appended is styled. For
        // a builder of length 4 plus " / 50", end is 9 and start is 4.
        final int start = end - str.length();
        for (Object span : spans) {
            builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @OnClick(R.id.getEquityTv)
    private void getEquity() {
        ARouter.getInstance().build("/Healthy/Web").withString("url", "https://wx.app.example/v/redCenter").navigation();
        healthyViewModel.hideQRCodeDialog();
    }

    @OnClick(R.id.equityPayBtn)
    private void equityBtnClick() {
        isPersonalPay = false;
        equityPayBtn.setTextColor(getResources().getColor(R.color.green));
        personalPayBtn.setTextColor(getResources().getColor(R.color.text_color_gray));
        line1.setVisibility(View.VISIBLE);
        line2.setVisibility(View.GONE);
        // With no equity, countDown is set to 16 so the tick count never equals 15 and no equity
        // refresh is requested; the code image is hidden behind the empty-state layout.
        if (noEquity) {
            emptyEquityLayout.setVisibility(View.VISIBLE);
            countDown = 16;
            QrCodeImg.setVisibility(View.GONE);
        } else {
            // Presetting 15 makes the next tick request an equity refresh within about a second,
            // while a placeholder image stands in until the token arrives.
            countDown = 15;
            emptyEquityLayout.setVisibility(View.GONE);
            QrCodeImg.setVisibility(View.VISIBLE);
            QrCodeImg.setImageDrawable(getResources().getDrawable(R.mipmap.hot_service_default_large));
        }
    }

    @OnClick(R.id.personalPayBtn)
    private void personalBtnClick() {
        isPersonalPay = true;
        // Likewise forces a personal-mode refresh on the next tick, so the placeholder is replaced
        // by a code without the logo.
        countDown = 15;
        emptyEquityLayout.setVisibility(View.GONE);
        QrCodeImg.setVisibility(View.VISIBLE);
        QrCodeImg.setImageDrawable(getResources().getDrawable(R.mipmap.hot_service_default_large));
        equityPayBtn.setTextColor(getResources().getColor(R.color.text_color_gray));
        personalPayBtn.setTextColor(getResources().getColor(R.color.green));
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.VISIBLE);
        equityInfoLayout.setVisibility(View.GONE);
    }
}
