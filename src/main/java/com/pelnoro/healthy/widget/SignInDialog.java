/*
 * Shows a seven-day sign-in dialog. It observes HealthyViewModel for the current streak, today's
 * sign-in state and a per-day list, and SignInViewModel for the result or error of a sign-in
 * request. Tapping the sign-in button asks SignInViewModel to sign in and sets isSign. The result
 * and error observers act only while isSign is set, and the today-state observer clears it, so
 * only a tap made here can change the banner. A successful reply makes HealthyViewModel reload
 * home data and rewrites the banner and streak text; styled text is built by chaining appendSpan
 * calls into a SpannableStringBuilder.
 */
package com.pelnoro.healthy.widget;

import android.arch.lifecycle.Observer;
import android.graphics.Paint;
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseDialog;
import com.pelnoro.healthy.healthy.HealthyViewModel;
import com.pelnoro.healthy.healthy.SignInViewModel;
import com.pelnoro.healthy.healthy.data.SignInData;
import com.pelnoro.healthy.healthy.data.SignInListData;
import com.pelnoro.healthy.healthy.data.SignInRespondData;
import com.pelnoro.healthy.util.ClickUtil;

import java.util.List;

/**
 * The layout and views are bound through the LayoutInject and ViewInject annotations, and the
 * close and sign-in buttons through OnClick.
 */
@LayoutInject(R.layout.dialog_sign_in)
public class SignInDialog extends BaseDialog {
  /**
   * doneSignTv and pleaseSignTv form a banner that shows one of the two at a time; each observer
   * that touches them sets one VISIBLE and the other GONE.
   */
  @ViewInject(R.id.doneSignTv) TextView doneSignTv;
  @ViewInject(R.id.pleaseSignTv) TextView pleaseSignTv;
  @ViewInject(R.id.signInSubStateTv) TextView signInSubStateTv;
  @ViewInject(R.id.signInBtn) TextView signInBtn;
  @ViewInject(R.id.first_des) TextView firstDes;
  @ViewInject(R.id.second_des) TextView secondDes;
  @ViewInject(R.id.third_des) TextView thirdDes;
  @ViewInject(R.id.fourth_des) TextView fourthDes;
  @ViewInject(R.id.fifth_des) TextView fifthDes;
  @ViewInject(R.id.sixth_des) TextView sixthDes;
  @ViewInject(R.id.seventh_des) TextView seventhDes;
  /**
   * Each of the seven day slots has an image, a label, a containing item, and connector views
   * (left and right) that join it to its neighbours. The first slot has no left connector.
   */
  @ViewInject(R.id.first_img) ImageView firstImg;
  @ViewInject(R.id.second_img) ImageView secondImg;
  @ViewInject(R.id.third_img) ImageView thirdImg;
  @ViewInject(R.id.fourth_img) ImageView fourthImg;
  @ViewInject(R.id.fifth_img) ImageView fifthImg;
  @ViewInject(R.id.sixth_img) ImageView sixthImg;
  @ViewInject(R.id.seventh_img) ImageView seventhImg;
  @ViewInject(R.id.first_item) LinearLayout firstItem;
  @ViewInject(R.id.second_item) LinearLayout secondItem;
  @ViewInject(R.id.third_item) LinearLayout thirdItem;
  @ViewInject(R.id.fourth_item) LinearLayout fourthItem;
  @ViewInject(R.id.fifth_item) LinearLayout fifthItem;
  @ViewInject(R.id.sixth_item) LinearLayout sixthItem;
  @ViewInject(R.id.seventh_item) LinearLayout seventhItem;
  /**
   * A connector is painted green when the later of the two days it joins is signed, gray when that
   * day is not signed, and white when that later day is missing from the list.
   */
  @ViewInject(R.id.first_right) View firstRight;
  @ViewInject(R.id.second_left) View secondLeft;
  @ViewInject(R.id.second_right) View secondRight;
  @ViewInject(R.id.third_left) View thirdLeft;
  @ViewInject(R.id.third_right) View thirdRight;
  @ViewInject(R.id.fourth_left) View fourthLeft;
  @ViewInject(R.id.fourth_right) View fourthRight;
  @ViewInject(R.id.fifth_left) View fifthLeft;
  @ViewInject(R.id.fifth_right) View fifthRight;
  @ViewInject(R.id.sixth_left) View sixthLeft;
  @ViewInject(R.id.sixth_right) View sixthRight;
  @ViewInject(R.id.seventh_left) View seventhLeft;
  @ViewInject(R.id.seventh_right) View seventhRight;
  @ViewInject(R.id.tvRule) TextView tvRule;

  /**
   * Both view models are dereferenced in initViewObservers, and healthyViewModel also in
   * dismissDialog, so they must be set before those run.
   */
  HealthyViewModel healthyViewModel;
  SignInViewModel signInViewModel;

  /**
   * True only from a sign-in tap until the next today-state update, or until a sign-in error or
   * successful reply that arrives while it is set.
   */
  private boolean isSign = false;
  /**
   * Stays empty until the first non-null SignInData arrives, so tapping the rule link before that
   * opens the web route with an empty url.
   */
  private String signRuleUrl = "";

  @Override protected void initViews() {
    tvRule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    tvRule.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Opens the ARouter route "/Healthy/Web" with the current rule URL, then reports the click
        // to Sensors Data analytics.
        ARouter.getInstance().build("/Healthy/Web").withString("url", signRuleUrl).navigation();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
      }
    });
  }

  @Override protected void initViewObservers() {
    healthyViewModel.getSignInLiveData().observe(this, new Observer<SignInData>() {
      @Override public void onChanged(SignInData signInData) {
        if(signInData != null) {
          signRuleUrl = signInData.signRuleUrl;
          // A needed-day count of "0" selects the short streak text with no "sign again N days"
          // part.
          if(signInData.signNeedDay.equals("0")) {
            signInSubStateTv.setText(getSignInSubText(signInData.signDay, signInData.signNeedDay, true));
          }else {
            signInSubStateTv.setText(getSignInSubText(signInData.signDay, signInData.signNeedDay, false));
          }
        }
      }
    });

    healthyViewModel.getIsTodaySignLiveData().observe(this, new Observer<Boolean>() {
      @Override public void onChanged(Boolean aBoolean) {
        // When today is already signed, the button is disabled so no further sign-in request can
        // be sent from it. Otherwise it is re-enabled.
        if (aBoolean) {
          signInBtn.setText("明日再来");
          signInBtn.setEnabled(false);
          // While a tap's reply is pending, the banner visibility is left alone, so the reward
          // shown by the result observer is not replaced.
          if(!isSign) {
            doneSignTv.setVisibility(View.VISIBLE);
            pleaseSignTv.setVisibility(View.GONE);
          }
        } else {
          signInBtn.setText("立即签到");
          signInBtn.setEnabled(true);
          if(!isSign) {
            doneSignTv.setVisibility(View.GONE);
            pleaseSignTv.setVisibility(View.VISIBLE);
          }
          // This prompt text is written whenever today is unsigned, even while isSign is set, so
          // it replaces any reward text then in pleaseSignTv.
          pleaseSignTv.setText("请完成今日签到");
        }

        // Cleared on every update, so a result or error arriving after this point no longer
        // changes the banner or shows a toast.
        isSign = false;
      }
    });
    signInViewModel.observerErrorMsg(this, new Observer<String>() {
      @Override public void onChanged(String s) {
        // Errors reach the user as a toast only if they follow a tap made in this dialog. Clearing
        // isSign keeps the same error from showing a second toast.
        if(s != null && isSign) {
          CustomToast.showToast(getContext(), s);
          isSign = false;
        }
      }
    });
    signInViewModel.observerMainData(this, new Observer<SignInRespondData>() {
      @Override public void onChanged(SignInRespondData signInRespondData) {
        if(signInRespondData != null && isSign){
          // Asks the home data to reload after a successful sign-in. The banner and streak are
          // then set straight from the reply, without waiting for that reload.
          healthyViewModel.requestHealthyHomeData();
          // A reward of "0" shows the plain done banner. Any other value shows pleaseSignTv with
          // the styled reward, e.g. reward "5" becomes "+5" followed by the rights label.
          if(signInRespondData.reward.equals("0")) {
            doneSignTv.setVisibility(View.VISIBLE);
            pleaseSignTv.setVisibility(View.GONE);
          }else {
            doneSignTv.setVisibility(View.GONE);
            pleaseSignTv.setVisibility(View.VISIBLE);
            pleaseSignTv.setText(getRewardText("+" + signInRespondData.reward));
          }
          // Same selection as the streak observer above, written with the condition inverted: a
          // daysNeed other than "0" gives the longer text that names the remaining days.
          if(!signInRespondData.daysNeed.equals("0")) {
            signInSubStateTv.setText(getSignInSubText(signInRespondData.days, signInRespondData.daysNeed, false));
          }else {
            signInSubStateTv.setText(getSignInSubText(signInRespondData.days, signInRespondData.daysNeed, true));
          }
        }
      }
    });

    healthyViewModel.getSignInListLiveData().observe(this, new Observer<List<SignInListData>>() {
      @Override public void onChanged(List<SignInListData> signInListData) {

        // Slot one is read outside any try block, so the list must hold at least one entry. Its
        // image is enabled only when isSign is non-zero.
        if(signInListData.get(0).isSign == 0){
          firstImg.setEnabled(false);
        }else {
          firstImg.setEnabled(true);
        }

        // A zero reward shows a 15×15 dp circle and an empty label. Any other reward shows a chest
        // image capped at 38 dp high by 30 dp wide, with a day label such as "1日有奖".
        if(signInListData.get(0).reward == 0) {
          firstImg.setMaxHeight(SizeUtil.dipToPx(HealthyApplication.get(), 15));
          firstImg.setMaxWidth(SizeUtil.dipToPx(HealthyApplication.get(), 15));
          firstImg.setImageDrawable(HealthyApplication.get().getDrawable(R.drawable.sign_in_circle));
          firstDes.setText("");
        }else {
          firstImg.setMaxHeight(SizeUtil.dipToPx(HealthyApplication.get(), 38));
          firstImg.setMaxWidth(SizeUtil.dipToPx(HealthyApplication.get(), 30));
          firstImg.setImageDrawable(HealthyApplication.get().getDrawable(R.drawable.sign_in_chest));
          firstDes.setText(getUseRestrictions("1"));
        }

        // requestLayout re-measures the view under the new size limits. ImageView applies maxWidth
        // and maxHeight only when adjustViewBounds is true.
        firstImg.requestLayout();
        firstImg.setAdjustViewBounds(true);
        firstItem.setVisibility(View.VISIBLE);

        // Slots two to seven repeat the slot-one steps in their own try blocks, and each block
        // also colours the connector pair joining it to the slot before. Any exception inside a
        // block, such as reading past the end of a shorter list, hides that slot and paints the
        // previous slot's right connector white. With three entries, for example, slots four to
        // seven are hidden and thirdRight turns white.
        try{

          if(signInListData.get(1).isSign == 0){
            secondImg.setEnabled(false);
            firstRight.setBackground(HealthyApplication.get().getDrawable(R.color.sign_in_line_gray_bg));
            secondLeft.setBackground(HealthyApplication.get().getDrawable(R.color.sign_in_line_gray_bg));
          }else {
            firstRight.setBackground(HealthyApplication.get().getDrawable(R.color.green));
            secondLeft.setBackground(HealthyApplication.get().getDrawable(R.color.green));
            secondImg.setEnabled(true);
          }

          if(signInListData.get(1).reward == 0) {
            secondImg.setMaxHeight(SizeUtil.dipToPx(HealthyApplication.get(), 15));
            secondImg.setMaxWidth(SizeUtil.dipToPx(HealthyApplication.get(), 15));
            secondImg.setImageDrawable(HealthyApplication.get().getDrawable(R.drawable.sign_in_circle));
            secondDes.setText("");
          }else {
            secondImg.setMaxHeight(SizeUtil.dipToPx(HealthyApplication.get(), 38));
            secondImg.setMaxWidth(SizeUtil.dipToPx(HealthyApplication.get(), 30));
            secondImg.setImageDrawable(HealthyApplication.get().getDrawable(R.drawable.sign_in_chest));
            secondDes.setText(getUseRestrictions("2"));
          }

          secondImg.requestLayout();
          secondImg.setAdjustViewBounds(true);
          // Shown again here on success, so a slot hidden by an earlier shorter list returns when
          // a longer list arrives.
          secondItem.setVisibility(View.VISIBLE);
        }catch (Exception e){
          firstRight.setBackground(HealthyApplication.get().getDrawable(R.color.white));
          secondItem.setVisibility(View.GONE);
        }

        try{

          if(signInListData.get(2).isSign == 0){
            thirdImg.setEnabled(false);
            secondRight.setBackground(HealthyApplication.get().getDrawable(R.color.sign_in_line_gray_bg));
            thirdLeft.setBackground(HealthyApplication.get().getDrawable(R.color.sign_in_line_gray_bg));
          }else {
            secondRight.setBackground(HealthyApplication.get().getDrawable(R.color.green));
            thirdLeft.setBackground(HealthyApplication.get().getDrawable(R.color.green));
            thirdImg.setEnabled(true);
          }

          if(signInListData.get(2).reward == 0) {
            thirdImg.setMaxHeight(SizeUtil.dipToPx(HealthyApplication.get(), 15));
            thirdImg.setMaxWidth(SizeUtil.dipToPx(HealthyApplication.get(), 15));
            thirdImg.setImageDrawable(HealthyApplication.get().getDrawable(R.drawable.sign_in_circle));
            thirdDes.setText("");
          }else {
            thirdImg.setMaxHeight(SizeUtil.dipToPx(HealthyApplication.get(), 38));
            thirdImg.setMaxWidth(SizeUtil.dipToPx(HealthyApplication.get(), 30));
            thirdImg.setImageDrawable(HealthyApplication.get().getDrawable(R.drawable.sign_in_chest));
            thirdDes.setText(getUseRestrictions("3"));
          }

          thirdImg.requestLayout();
          thirdImg.setAdjustViewBounds(true);
          thirdItem.setVisibility(View.VISIBLE);
        }catch (Exception e){
          secondRight.setBackground(HealthyApplication.get().getDrawable(R.color.white));
          thirdItem.setVisibility(View.GONE);
        }

        // fourth
        try{

          if(signInListData.get(3).isSign == 0){
            fourthImg.setEnabled(false);
            thirdRight.setBackground(HealthyApplication.get().getDrawable(R.color.sign_in_line_gray_bg));
            fourthLeft.setBackground(HealthyApplication.get().getDrawable(R.color.sign_in_line_gray_bg));
          }else {
            thirdRight.setBackground(HealthyApplication.get().getDrawable(R.color.green));
            fourthLeft.setBackground(HealthyApplication.get().getDrawable(R.color.green));
            fourthImg.setEnabled(true);
          }

          if(signInListData.get(3).reward == 0) {
            fourthImg.setMaxHeight(SizeUtil.dipToPx(HealthyApplication.get(), 15));
            fourthImg.setMaxWidth(SizeUtil.dipToPx(HealthyApplication.get(), 15));
            fourthImg.setImageDrawable(HealthyApplication.get().getDrawable(R.drawable.sign_in_circle));
            fourthDes.setText("");
          }else {
            fourthImg.setMaxHeight(SizeUtil.dipToPx(HealthyApplication.get(), 38));
            fourthImg.setMaxWidth(SizeUtil.dipToPx(HealthyApplication.get(), 30));
            fourthImg.setImageDrawable(HealthyApplication.get().getDrawable(R.drawable.sign_in_chest));
            fourthDes.setText(getUseRestrictions("4"));
          }

          fourthImg.requestLayout();
          fourthImg.setAdjustViewBounds(true);
          fourthItem.setVisibility(View.VISIBLE);
        }catch (Exception e){
          thirdRight.setBackground(HealthyApplication.get().getDrawable(R.color.white));
          fourthItem.setVisibility(View.GONE);
        }
        // fourth

        // fifth
        try{

          if(signInListData.get(4).isSign == 0){
            fifthImg.setEnabled(false);
            fourthRight.setBackground(HealthyApplication.get().getDrawable(R.color.sign_in_line_gray_bg));
            fifthLeft.setBackground(HealthyApplication.get().getDrawable(R.color.sign_in_line_gray_bg));
          }else {
            fourthRight.setBackground(HealthyApplication.get().getDrawable(R.color.green));
            fifthLeft.setBackground(HealthyApplication.get().getDrawable(R.color.green));
            fifthImg.setEnabled(true);
          }

          if(signInListData.get(4).reward == 0) {
            fifthImg.setMaxHeight(SizeUtil.dipToPx(HealthyApplication.get(), 15));
            fifthImg.setMaxWidth(SizeUtil.dipToPx(HealthyApplication.get(), 15));
            fifthImg.setImageDrawable(HealthyApplication.get().getDrawable(R.drawable.sign_in_circle));
            fifthDes.setText("");
          }else{
            fifthImg.setMaxHeight(SizeUtil.dipToPx(HealthyApplication.get(), 38));
            fifthImg.setMaxWidth(SizeUtil.dipToPx(HealthyApplication.get(), 30));
            fifthImg.setImageDrawable(HealthyApplication.get().getDrawable(R.drawable.sign_in_chest));
            fifthDes.setText(getUseRestrictions("5"));
          }

          fifthImg.requestLayout();
          fifthImg.setAdjustViewBounds(true);
          fifthItem.setVisibility(View.VISIBLE);
        }catch (Exception e){
          fourthRight.setBackground(HealthyApplication.get().getDrawable(R.color.white));
          fifthItem.setVisibility(View.GONE);
        }
        // fifth

        // sixth
        try{

          if(signInListData.get(5).isSign == 0){
            sixthImg.setEnabled(false);
            fifthRight.setBackground(HealthyApplication.get().getDrawable(R.color.sign_in_line_gray_bg));
            sixthLeft.setBackground(HealthyApplication.get().getDrawable(R.color.sign_in_line_gray_bg));
          }else {
            fifthRight.setBackground(HealthyApplication.get().getDrawable(R.color.green));
            sixthLeft.setBackground(HealthyApplication.get().getDrawable(R.color.green));
            sixthImg.setEnabled(true);
          }

          if(signInListData.get(5).reward == 0) {
            sixthImg.setMaxHeight(SizeUtil.dipToPx(HealthyApplication.get(), 15));
            sixthImg.setMaxWidth(SizeUtil.dipToPx(HealthyApplication.get(), 15));
            sixthImg.setImageDrawable(HealthyApplication.get().getDrawable(R.drawable.sign_in_circle));
            sixthDes.setText("");
          }else{
            sixthImg.setMaxHeight(SizeUtil.dipToPx(HealthyApplication.get(), 38));
            sixthImg.setMaxWidth(SizeUtil.dipToPx(HealthyApplication.get(), 30));
            sixthImg.setImageDrawable(HealthyApplication.get().getDrawable(R.drawable.sign_in_chest));
            sixthDes.setText(getUseRestrictions("6"));
          }

          sixthImg.requestLayout();
          sixthImg.setAdjustViewBounds(true);
          sixthItem.setVisibility(View.VISIBLE);
        }catch (Exception e){
          fifthRight.setBackground(HealthyApplication.get().getDrawable(R.color.white));
          sixthItem.setVisibility(View.GONE);
        }
        // sixth
        //seventh


        try{

          if(signInListData.get(6).isSign == 0){
            seventhImg.setEnabled(false);
            sixthRight.setBackground(HealthyApplication.get().getDrawable(R.color.sign_in_line_gray_bg));
            seventhLeft.setBackground(HealthyApplication.get().getDrawable(R.color.sign_in_line_gray_bg));
          }else {
            sixthRight.setBackground(HealthyApplication.get().getDrawable(R.color.green));
            seventhLeft.setBackground(HealthyApplication.get().getDrawable(R.color.green));
            seventhImg.setEnabled(true);
          }

          if(signInListData.get(6).reward == 0) {
            seventhImg.setMaxHeight(SizeUtil.dipToPx(HealthyApplication.get(), 15));
            seventhImg.setMaxWidth(SizeUtil.dipToPx(HealthyApplication.get(), 15));
            seventhImg.setImageDrawable(HealthyApplication.get().getDrawable(R.drawable.sign_in_circle));
            seventhDes.setText("");
          }else {
            seventhImg.setMaxHeight(SizeUtil.dipToPx(HealthyApplication.get(), 38));
            seventhImg.setMaxWidth(SizeUtil.dipToPx(HealthyApplication.get(), 30));
            seventhImg.setImageDrawable(HealthyApplication.get().getDrawable(R.drawable.sign_in_chest));
            seventhDes.setText(getUseRestrictions("7"));
          }

          seventhImg.requestLayout();
          seventhImg.setAdjustViewBounds(true);
          seventhItem.setVisibility(View.VISIBLE);
        }catch (Exception e){

          // The seventh slot has no right connector to reset, so only the sixth slot's right
          // connector is painted white.
          seventhItem.setVisibility(View.GONE);
          sixthRight.setBackground(HealthyApplication.get().getDrawable(R.color.white));
        }
        //seventh
      }
    });
  }

  /**
   * Closing is passed to healthyViewModel.hideSignInDialog() and does not call any dismiss method
   * directly.
   */
  @OnClick(R.id.closeBtn) void dismissDialog() {
    healthyViewModel.hideSignInDialog();
  }

  /**
   * Builds a slot label from the day number in orange followed by the black "日有奖" suffix; passing
   * "3" gives "3日有奖".
   */
  private SpannableStringBuilder getUseRestrictions(String title) {
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
    appendSpan(spannableStringBuilder, title, new ForegroundColorSpan(HealthyApplication.get().getResources().getColor(R.color.orange)));
    appendSpan(spannableStringBuilder, "日有奖", new ForegroundColorSpan(HealthyApplication.get().getResources().getColor(R.color.text_color_black)));

    return spannableStringBuilder;
  }

  /**
   * Appends text and attaches every given span to exactly that appended range. Empty text, or a
   * call with no spans, throws IllegalArgumentException, so an empty day value passed in from the
   * server data would throw here.
   */
  private void appendSpan(SpannableStringBuilder builder, String text,
                          Object... what) {
    if (TextUtils.isEmpty(text) || (null == what) || (what.length <= 0)) {
      throw new IllegalArgumentException();
    }
    builder.append(text);
    // The start is the length after appending minus the text length. If the builder holds "您已连续签到"
    // (6 chars) and "3" is appended, the length becomes 7, so start is 6 and end is 7.
    int start = builder.length();
    start = start - text.length();
    int end = builder.length();
    for (Object o : what) {
      // SPAN_EXCLUSIVE_EXCLUSIVE keeps text added later at either edge, like the following "天",
      // from taking on this span's style.
      builder.setSpan(o, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
  }

  private SpannableStringBuilder getRewardText(String reward){
    SpannableStringBuilder rewardSpannableStringBuilder = new SpannableStringBuilder();
    // The reward value is drawn at 27 dp in light orange and the suffix at 18 dp in another
    // colour. The true flag makes AbsoluteSizeSpan treat the size as dip.
    appendSpan(rewardSpannableStringBuilder, reward, new AbsoluteSizeSpan(27, true), new ForegroundColorSpan(HealthyApplication.get().getResources().getColor(R.color.text_light_orange)));
    appendSpan(rewardSpannableStringBuilder, "权益", new AbsoluteSizeSpan(18, true), new ForegroundColorSpan(HealthyApplication.get().getResources().getColor(R.color.home_service_text)));

    return rewardSpannableStringBuilder;
  }

  /**
   * With status false, day "3" and dayNeed "4" produce "您已连续签到3天，再签到4天有奖". With status true, only
   * "您已连续签到3天" is produced. Both numbers are 14 dp and light orange, and the fixed text keeps the
   * view's own style.
   */
  private SpannableStringBuilder getSignInSubText(final String day, final String dayNeed, boolean status){
    SpannableStringBuilder signInSubStateSpannableStringBuilder = new SpannableStringBuilder();
    signInSubStateSpannableStringBuilder.append("您已连续签到");
    if(!status) {
      appendSpan(signInSubStateSpannableStringBuilder, day, new AbsoluteSizeSpan(14, true), new ForegroundColorSpan(HealthyApplication.get().getResources().getColor(R.color.text_light_orange)));
      signInSubStateSpannableStringBuilder.append("天，再签到");
      appendSpan(signInSubStateSpannableStringBuilder, dayNeed, new AbsoluteSizeSpan(14, true), new ForegroundColorSpan(HealthyApplication.get().getResources().getColor(R.color.text_light_orange)));
      signInSubStateSpannableStringBuilder.append("天有奖");
    }else{
      appendSpan(signInSubStateSpannableStringBuilder, day, new AbsoluteSizeSpan(14, true), new ForegroundColorSpan(HealthyApplication.get().getResources().getColor(R.color.text_light_orange)));
      signInSubStateSpannableStringBuilder.append("天");
    }

    return signInSubStateSpannableStringBuilder;
  }

  @OnClick(R.id.signInBtn) void onSignInBtn() {
    // The request is sent, and isSign is set, only when ClickUtil.isNotFastClick() returns true,
    // so a rapid repeat tap does neither.
    if(ClickUtil.isNotFastClick()){
      signInViewModel.requestSignIn();
      isSign = true;
    }
  }
}
