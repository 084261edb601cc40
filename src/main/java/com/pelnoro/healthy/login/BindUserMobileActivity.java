/*
 * Binds a phone number to the current account by SMS code: the user enters a number, requests a
 * code, then submits the number and code to the view model. A countdown driven by delayed handler
 * messages keeps the get-code button disabled for 60 seconds after a successful request, and
 * getSmsCodeCountDown is shared by the text watcher, the handler and the display sync. When the
 * user data manager's login flag becomes true the screen routes to the home path, and view model
 * error messages are shown as toasts. Back and close need a second press within three seconds and
 * then exit the whole app.
 */
package com.pelnoro.healthy.login;

import android.arch.lifecycle.Observer;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.util.AppUtil;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.healthy.widget.CustomToast;

/**
 * 绑定手机号Activity
 */

@LayoutInject(R.layout.activity_bind_user_mobile)
public class BindUserMobileActivity extends BaseActivity<LoginViewModel>{

    /**
     * Message code for each one-second countdown tick. It is also sent at once after a failure so
     * the button is reset.
     */
    private final static int MSG_GET_SMS_CODE_COUNT_DOWN = 1;

    /**
     * True while the number field is non-empty. It is set in afterTextChanged and combined with
     * the countdown to decide whether the get-code button is enabled.
     */
    private boolean isCellphoneUsable = true;

    /**
     * Seconds left before a new code may be requested, where 0 means none pending. A successful
     * request sets it to 60, and each handler tick lowers it by one.
     */
    private int getSmsCodeCountDown = 0;

    @ViewInject(R.id.et_cellphone_input)
    EditText etCellphoneInput;
    @ViewInject(R.id.btn_clean_cellphone_input)
    View btnCleanCellphoneInput;
    @ViewInject(R.id.btn_get_sms_code)
    TextView btnGetSmsCode;
    @ViewInject(R.id.et_sms_code_input)
    EditText etSmsCodeInput;
    @ViewInject(R.id.btn_login)
    TextView btnLogin;
    @ViewInject(R.id.btn_close_login)
    View btnCloseActivity;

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
                isCellphoneUsable = s.length() > 0;
                btnCleanCellphoneInput.setVisibility(isCellphoneUsable ? View.VISIBLE : View.INVISIBLE);
                // The button stays disabled during a countdown even when text is typed, so editing
                // the number does not skip the 60-second wait.
                btnGetSmsCode.setEnabled(isCellphoneUsable && getSmsCodeCountDown == 0);
            }
        });

        etCellphoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the number keyboard requests a code only if the button is enabled, just
                // as a tap would. The action is consumed either way.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (btnGetSmsCode.isEnabled()) {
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
                // Done on the code keyboard submits the bind in the same way as the login button.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onLoginClick();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_GET_SMS_CODE_COUNT_DOWN:
                // Each tick lowers the count and schedules the next tick a second later until the
                // count reaches 0, and the last tick re-enables the button. For example, a count
                // of 60 gives 60 delayed ticks before the label returns to its plain text. A tick
                // that arrives with the count already 0 only refreshes the display, which is how
                // failures restore the button.
                if (getSmsCodeCountDown > 0) {
                    getSmsCodeCountDown--;
                    handler.sendEmptyMessageDelayed(MSG_GET_SMS_CODE_COUNT_DOWN, 1000);
                }
                syncGetSmsCodeCountDownDiaplay();
                break;
        }
    }

    @Override
    protected void initViewObservers() {
        // Login state comes from the shared user data manager, so navigation happens only when it
        // reports true. False or null does nothing.
        UserDataManager.get().getLoginLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isLogin) {
                if (isLogin != null && isLogin == true) {
                    ARouter.getInstance().build("/Healthy/Home").navigation();
                }
            }
        });

        viewModel.observerErrorMsg(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String msg) {
                if (msg != null) {
                    CustomToast.showToast(BindUserMobileActivity.this.getBaseContext(), msg);
                }
            }
        });
    }

    boolean isPhoneNumAvailable(String phoneNum) {
        // Number format checking is delegated to AppUtil. On failure a toast is shown here, so
        // callers only need to stop.
        if (AppUtil.isAvailableUserNumber(phoneNum)) {
        } else {
            CustomToast.showToast(BindUserMobileActivity.this, "手机号码有误，请重新输入");
            return false;
        }

        return true;
    }

    boolean isSmsCodeUsable(String smsCode) {
        // Accepts exactly four characters of any kind. Anything else, including an empty field,
        // shows a toast and returns false.
        if (smsCode != null && smsCode.length() == 4) {
            return true;
        }

        CustomToast.showToast(BindUserMobileActivity.this, "验证码有误，请重新输入");
        return false;
    }

    private void syncGetSmsCodeCountDownDiaplay() {
        // Shows the remaining seconds in the label, for example 42 gives 获取验证码(42秒), and keeps the
        // button disabled while the count is positive.
        if (getSmsCodeCountDown > 0) {
            btnGetSmsCode.setEnabled(false);
            btnGetSmsCode.setText("获取验证码(" + getSmsCodeCountDown + "秒)");
        } else {
            btnGetSmsCode.setEnabled(true);
            btnGetSmsCode.setText("获取验证码");
        }
    }


    /**
     * 发送获取验证码请求
     *
     * @param phoneNum
     */
    void requestSmsCode(String phoneNum) {
        if (isPhoneNumAvailable(phoneNum)) {
            // The button is disabled before the request goes out so repeated taps cannot send
            // duplicates. It is re-enabled only through the countdown handler.
            btnGetSmsCode.setEnabled(false);
            viewModel.waitLoading();

            viewModel.requestBindSmsCode(phoneNum, new DataNetResponse<JsonObjectData>() {
                @Override
                public void errorResponse(int code, String msg) {
                    viewModel.setErrorMsg(msg);
                    // A tick with a zero count re-enables the button straight away after a failed
                    // request.
                    handler.sendEmptyMessage(MSG_GET_SMS_CODE_COUNT_DOWN);
                    viewModel.finishLoading();
                }

                @Override
                public void dataResponse(int code, JsonObjectData data) {
                    // Codes below 300 count as success and start the 60-second wait, with the
                    // first tick one second later. Otherwise the server's error text is shown and
                    // the button is reset at once.
                    if (code < 300) {
                        getSmsCodeCountDown = 60;
                        handler.sendEmptyMessageDelayed(MSG_GET_SMS_CODE_COUNT_DOWN, 1000);
                    } else {
                        viewModel.setErrorMsg(data.getError());
                        handler.sendEmptyMessage(MSG_GET_SMS_CODE_COUNT_DOWN);
                    }
                    viewModel.finishLoading();
                }
            });
            // Focus moves to the code field as soon as the request is sent, without waiting for
            // the reply.
            etSmsCodeInput.requestFocus();
        }
    }

    /**
     * 发送语音验证码请求
     *
     * @param phoneNum
     */
    void reqeustVoiceSmsCode(String phoneNum) {
        if (isPhoneNumAvailable(phoneNum)) {
            // Uses the same validation and loading flow as the SMS request but never touches the
            // countdown.
            btnGetSmsCode.setEnabled(false);
            viewModel.waitLoading();

            viewModel.requestVoiceSmsCode(phoneNum, new DataNetResponse<JsonObjectData>() {
                @Override
                public void errorResponse(int code, String msg) {
                    viewModel.setErrorMsg(msg);
                    viewModel.finishLoading();
                }

                @Override
                public void dataResponse(int code, JsonObjectData data) {
                    if (code < 300) {

                    } else {
                        viewModel.setErrorMsg(data.getError());
                    }
                    viewModel.finishLoading();
                }
            });
            etSmsCodeInput.requestFocus();
        }
    }

    /**
     * 收不到验证码，获取语音验证码
     */
    @OnClick(R.id.btn_cannot_got_sms_code)
    void onCannotGotSmsCodeClick() {
        reqeustVoiceSmsCode(etCellphoneInput.getText().toString());
    }

    /**
     * 清除手机号码
     */
    @OnClick(R.id.btn_clean_cellphone_input)
    void onCleanCellphoneInputClick() {
        etCellphoneInput.setText("");
    }

    /**
     * 获取验证码
     */
    @OnClick(R.id.btn_get_sms_code)
    void onGetSmsCodeClick() {
        String phoneNum = etCellphoneInput.getText().toString();
        requestSmsCode(phoneNum);
    }

    /**
     * 登录
     */
    @OnClick(R.id.btn_login)
    void onLoginClick() {
        String smsCode = etSmsCodeInput.getText().toString();
        String phoneNum = etCellphoneInput.getText().toString();

        // The && checks the number first, so an invalid number shows only its own toast. The bind
        // result arrives through the login and error observers, not through a callback here.
        if (isPhoneNumAvailable(phoneNum)
                && isSmsCodeUsable(smsCode)) {
            viewModel.bindUserMobile(phoneNum, smsCode);
        }
    }

    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    long lastClickMillis;

    /**
     * 关闭登录页，退出app
     */
    @OnClick(R.id.btn_close_login)
    void onCloseLoginClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        long clickMillis = System.currentTimeMillis();
        // Two presses within 3000 ms exit the app. For example, presses at t and t+2500 exit,
        // while a press at t+3500 only shows the hint again and restarts the window.
        if (clickMillis - lastClickMillis > 3000) {
            lastClickMillis = clickMillis;
            CustomToast.showToast(this, "3秒内重复点击退出将退出App");
        } else {
            HealthyApplication.get().exitAPP();
        }
    }

    @Override
    public void finish() {
        // Any call to finish exits the whole app first, so this screen never closes on its own.
        HealthyApplication.get().exitAPP();
        super.finish();
    }
}
