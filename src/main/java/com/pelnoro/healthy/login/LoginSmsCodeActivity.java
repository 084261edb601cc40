/*
 * Drives an SMS-code login screen: the user types a phone number, asks for a text or voice
 * verification code, then submits phone, code and agreement checkbox to LoginViewModel. A code
 * request disables the get-code button. A successful text request starts a 60-second countdown
 * that the inherited handler advances one message per second through handleMessage and
 * syncGetSmsCodeCountDownDiaplay. The shared field getSmsCodeCountDown ties these parts together,
 * and zero means no countdown is running. The screen leaves only when the shared login LiveData
 * turns true, which routes to the home page, or through close and back.
 */
package com.pelnoro.healthy.login;

import android.arch.lifecycle.Observer;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.util.AppUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.constant.AppConfig;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.healthy.widget.CustomDialog;
import com.pelnoro.healthy.widget.CustomToast;

@LayoutInject(R.layout.activity_login_by_sms_code)
public class LoginSmsCodeActivity extends BaseActivity<LoginViewModel> {
    /**
     * Message codes read in handleMessage: one per countdown tick, and one to announce a sent
     * voice code.
     */
    private static final int MSG_GET_SMS_CODE_COUNT_DOWN = 0x01;
    private static final int MSG_GET_VOICE_CODE = 0x02;

    /**
     * True while the phone field holds any text. It starts true, and only the text watcher updates
     * it.
     */
    private boolean isCellphoneUsable = true;
    @ViewInject(R.id.et_cellphone_input)
    EditText etCellphoneInput;
    @ViewInject(R.id.et_sms_code_input)
    EditText etSmsCodeInput;
    @ViewInject(R.id.btn_get_sms_code)
    TextView btnGetSmsCode;
    @ViewInject(R.id.protocol_btn)
    CheckBox btnProtocol;
    @ViewInject(R.id.tv_protocol)
    TextView tvProtocal;
    @ViewInject(R.id.btn_login)
    TextView btnLogin;
    @ViewInject(R.id.btn_clean_cellphone_input)
    View btnCleanCellphoneInput;
    @ViewInject(R.id.btn_close_login)
    View btnCloseActivity;
    /**
     * Seconds left before another text code may be requested. A successful request sets it to 60,
     * each tick lowers it by one, and 0 means the button may be enabled.
     */
    private int getSmsCodeCountDown = 0;

    @Override
    protected void initViews() {
        super.initViews();
        newLoadingDialog(null);
        etCellphoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button stays off during a countdown even when text is typed, so editing the
                // number cannot bypass the wait.
                isCellphoneUsable = s.length() > 0;
                btnCleanCellphoneInput.setVisibility(isCellphoneUsable?View.VISIBLE:View.INVISIBLE);
                btnGetSmsCode.setEnabled(isCellphoneUsable && getSmsCodeCountDown == 0);
            }
        });

        etCellphoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the phone keyboard acts like the get-code button, but only when no
                // countdown runs. The action is consumed either way, so the keyboard does not fall
                // back to its default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    if (getSmsCodeCountDown == 0) {
                        onGetSmsCodeClick();
                    }
                    return true;
                }
                return false;
            }
        });

        etSmsCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the code field submits the login through the same checks as the login
                // button.
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    onLoginClick();
                    return true;
                }
                return false;
            }
        });

        // Span ranges come from indexOf on the assembled text, so each link's wording and its
        // search string must stay identical or the range will be wrong.
        String text = "您已阅读并同意" + "《用户协议》" + "和" + "《隐私政策》";
        int agreementStart = text.indexOf("《用户协议》");
        int agreementEnd = agreementStart + "《用户协议》".length();
        int privacyStart = text.indexOf("《隐私政策》");
        int privacyEnd = privacyStart + "《隐私政策》".length();

        // Each link receives two spans over the same range: a green colour span and a clickable
        // span. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the link.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        int green = getResources().getColor(R.color.green);
        spannableString.setSpan(
                new ForegroundColorSpan(green),
                agreementStart,
                agreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Opens the agreement page in the app's web route with its URL as an extra, then reports
        // the click to the analytics helper.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance()
                        .build("/Healthy/Web")
                        .withString("url", AppConfig.getUserUrl())
                        .navigation();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Turns off the default link underline, leaving only the green colour to mark the
                // link.
                ds.setUnderlineText(false);
            }
        }, agreementStart, agreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(
                new ForegroundColorSpan(green),
                privacyStart,
                privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance()
                        .build("/Healthy/Web")
                        .withString("url", AppConfig.getPrivacyUrl())
                        .navigation();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView does not pass touches to the clickable spans,
        // and the links would not respond.
        tvProtocal.setMovementMethod(LinkMovementMethod.getInstance());
        tvProtocal.setText(spannableString);
        // The close button is shown only when one-key login is available, matching the back-key
        // rule in onBackPressed.
        btnCloseActivity.setVisibility(UserDataManager.get().isOneKeyLoginAvailable()?View.VISIBLE:View.INVISIBLE);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            // Each tick decrements and re-posts itself one second later while the count is above
            // zero. With a count of 1, the tick lowers it to 0 and posts once more, and that final
            // tick only refreshes the display. A tick posted at 0, as the failure paths do, just
            // re-enables the button.
            case MSG_GET_SMS_CODE_COUNT_DOWN:
                if (getSmsCodeCountDown > 0){
                    getSmsCodeCountDown--;
                    handler.sendEmptyMessageDelayed(MSG_GET_SMS_CODE_COUNT_DOWN,1000);
                }
                syncGetSmsCodeCountDownDiaplay();
                break;
            // Posted only after a voice-code request succeeds; no countdown is started for voice
            // codes.
            case MSG_GET_VOICE_CODE:
                CustomToast.showToast(this, "语音验证码已成功发送");
                break;
        }
    }

    @Override
    protected void initViewObservers() {
        UserDataManager.get().getLoginLiveData()
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged( Boolean aBoolean) {
                        // The LiveData value can be null, so it is checked before unboxing.
                        if (aBoolean!=null&&aBoolean) {
                            ARouter.getInstance().build("/Healthy/Home").navigation();
                            finish();
                        }
                    }
                });

        // Error messages posted by the view model, or set here through setErrorMsg, are shown as
        // toasts. Null values are ignored.
        viewModel.observerErrorMsg(this, new Observer<String>() {
            @Override
            public void onChanged( String s) {
                if (s!=null){
                    CustomToast.showToast(getBaseContext(), s);
                }
            }
        });
    }

    boolean isPhoneNumAvailable(String phoneNumber){
        if (AppUtil.isAvailableUserNumber(phoneNumber)){
            return true;
        }

        CustomToast.showToast(this, "格式有误，请您输入正确的手机号码");
        return false;
    }

    boolean isSmsCodeUsable(String smsCode){
        // Accepts any string of exactly four characters; digits are not checked here.
        if (smsCode != null && smsCode.length() == 4){
            return true;
        }

        CustomToast.showToast(this, "验证码有误，请重新输入");
        return false;
    }

    boolean isAgreedProtocol(){
        if (!btnProtocol.isChecked()){
            CustomToast.showToast(this, "请先勾选同意用户协议和隐私政策");
            return false;
        }

        return true;
    }

    private void syncGetSmsCodeCountDownDiaplay(){
        if (getSmsCodeCountDown > 0){
            // first tick after a successful request
            if (getSmsCodeCountDown == 59) {
                CustomToast.showToast(this, "验证码已成功发送");
            }

            btnGetSmsCode.setEnabled(false);
            btnGetSmsCode.setText(getSmsCodeCountDown + "s重新获取");
        } else {
            btnGetSmsCode.setEnabled(true);
            btnGetSmsCode.setText("获取验证码");
        }
    }

    /**
     * An invalid number shows a toast and returns before the button is disabled or loading starts.
     */
    void requestSmsCode(String cellphone){
        if (!isPhoneNumAvailable(cellphone)) return;

        btnGetSmsCode.setEnabled(false);
        viewModel.waitLoading();
        viewModel.requestSmsCode(cellphone, new DataNetResponse<JsonObjectData>() {
            @Override
            public void errorResponse(int code, String msg) {
                viewModel.setErrorMsg(msg);
                // On a failed request the count is still 0, so this immediate tick re-enables the
                // button and restores its label.
                handler.sendEmptyMessage(MSG_GET_SMS_CODE_COUNT_DOWN);
                viewModel.finishLoading();
            }

            @Override
            public void dataResponse(int code, JsonObjectData response) {
                // Codes below 300 count as success. Only then does the countdown start, and its
                // first tick comes one second later.
                if (code < 300) {
                    getSmsCodeCountDown = 60;
                    handler.sendEmptyMessageDelayed(MSG_GET_SMS_CODE_COUNT_DOWN, 1000);
                } else {
                    viewModel.setErrorMsg(response.getError());
                    handler.sendEmptyMessage(MSG_GET_SMS_CODE_COUNT_DOWN);
                }
                viewModel.finishLoading();
            }
        });

        // Focus moves to the code field as soon as the request is sent, without waiting for the
        // reply.
        etSmsCodeInput.requestFocus();
    }

    void reqeustVoiceSmsCode(String cellphone){
        if (!isPhoneNumAvailable(cellphone)) return;
        btnGetSmsCode.setEnabled(false);
        viewModel.waitLoading();
        viewModel.requestVoiceSmsCode(cellphone, new DataNetResponse<JsonObjectData>() {
            @Override
            public void errorResponse(int code, String msg) {
                viewModel.setErrorMsg(msg);
                handler.sendEmptyMessage(MSG_GET_SMS_CODE_COUNT_DOWN);
                viewModel.finishLoading();
            }

            @Override
            public void dataResponse(int code, JsonObjectData response) {
                // On success, the toast is posted through the handler rather than shown directly.
                if (code < 300) {
                    handler.sendEmptyMessage(MSG_GET_VOICE_CODE);
                }
                else {
                    viewModel.setErrorMsg(response.getError());
                    handler.sendEmptyMessage(MSG_GET_SMS_CODE_COUNT_DOWN);
                }
                viewModel.finishLoading();
            }
        });

        etSmsCodeInput.requestFocus();
    }

    /**
     * Offers a voice code through a confirmation dialog. Confirming reads the phone field at that
     * moment and runs the same validation as a text-code request.
     */
    @OnClick(R.id.btn_cannot_got_smscode)
    void onCannotGotSmsCodeClick(){
        CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle("短信验证码未收到？是否发送语音验证码")
                .setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
                    @Override
                    public void onPositiveClick() {
                        String text = etCellphoneInput.getText().toString();
                        reqeustVoiceSmsCode(text);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @OnClick(R.id.btn_clean_cellphone_input)
    void onCleanCellphoneInputClick(){
        etCellphoneInput.setText("");
    }

    @OnClick(R.id.btn_get_sms_code)
    void onGetSmsCodeClick(){
        String cellphone = etCellphoneInput.getText().toString();
        requestSmsCode(cellphone);
    }

    @OnClick(R.id.btn_login)
    void onLoginClick(){
        String smsCode = etSmsCodeInput.getText().toString();
        String cellphone = etCellphoneInput.getText().toString();

        // The checks run in order: phone, then code, then agreement. The first failure shows its
        // own toast and stops, so only one message appears.
        if (!isPhoneNumAvailable(cellphone)) return;
        if (!isSmsCodeUsable(smsCode)) return;
        if (!isAgreedProtocol()) return;

        viewModel.loginBySmsCode(cellphone, smsCode);
    }

    @OnClick(R.id.btn_close_login)
    void onCloseLoginClick(){
        finish();
    }

    @Override
    public void onBackPressed() {
        // When one-key login is unavailable, this screen is the only way in, so back exits the
        // whole app instead of returning.
        if (UserDataManager.get().isOneKeyLoginAvailable()) {
            super.onBackPressed();
        } else {
            HealthyApplication.get().exitAPP();
        }
    }
}
