/*
 * Lets the user pick a drug, enter how much is taken per dose, and hand the drug name, code and
 * amount back to the calling screen under result code 1. The drug is chosen from a full-screen
 * popup with three routes: pick from orders, search, or scan a QR code. The first two come back
 * under request code 1 with a name and trade code. The scan comes back under 11002 with a raw
 * code. Either way the view model is then asked for dosage data, and its observer fills the name,
 * code and amount fields. The text watcher on the amount box keeps `amount` current and turns the
 * add button on or off.
 */
package com.pelnoro.healthy.healthy.addtimenotify;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.TrackInject;
import com.elmetro.appframework.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.healthy.addtimenotify.data.DosageData;
import com.pelnoro.healthy.widget.CustomToast;

@LayoutInject(R.layout.activity_adddrug)
@TrackInject("app_drugbox_add_drug")
public class AddDrugActivity extends BaseActivity<AddDrugViewModel> implements View.OnClickListener {

    @ViewInject(R.id.tv_pick_drug_name)
    TextView tv_pick_drug_name;

    @ViewInject(R.id.tv_pick_howmany)
    EditText tv_pick_howmany;

    @ViewInject(R.id.tv_drug_add_btn)
    TextView tv_drug_add_btn;

    @ViewInject(R.id.tv_drug_name)
    TextView tv_drug_name;

    @ViewInject(R.id.tv_howmany_drug)
    TextView tv_howmany_drug;

    /**
     * Built once in initPopupWindow and reused each time the drug name field is tapped.
     */
    PopupWindow popupWindow;

    /**
     * These three strings are exactly what the add button returns. They are filled by the dosage
     * observer, by a route result, or, for `amount`, by typing.
     */
    String amount = "";
    String drugName = "";
    /**
     * Holds either a trade code from a route result or the drugId from dosage data, whichever
     * arrived last.
     */
    String drugCode = "";

    /**
     * Keeps the most recent non-null dosage data delivered by the view model.
     */
    DosageData Data;

    @Override
    protected void initViewObservers() {
        // Must run before the click listeners are attached, because tapping the drug name field
        // calls showPopWindow, which uses the popup.
        initPopupWindow();
        tv_pick_drug_name.setOnClickListener(this);
        tv_drug_add_btn.setOnClickListener(this);
        viewModel.observerMainData(this, new Observer<DosageData>() {
            @Override
            public void onChanged(DosageData dosageData) {
                // A null result is ignored and the fields keep their values. For example, drugId
                // 123 and dosageOnceNum 2 give drugCode "123" and amount "2". The dosage lookup
                // can replace a trade code from a route result with this drugId.
                if (dosageData != null) {
                    Data = dosageData;
                    drugName = dosageData.drugName;
                    drugCode = String.valueOf(dosageData.drugId);
                    tv_pick_drug_name.setText(drugName + "");
                    amount = String.valueOf(dosageData.dosageOnceNum);
                    // Setting this text also fires afterTextChanged below, which re-stores the
                    // same value in `amount` and enables the add button.
                    tv_pick_howmany.setText(amount);
                    tv_pick_howmany.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    tv_howmany_drug.setTextColor(getResources().getColor(R.color.text_color_gray1));
                    tv_howmany_drug.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    tv_drug_add_btn.setEnabled(true);
                    tv_pick_howmany.setEnabled(true);
                }
            }
        });
        viewModel.observerErrorMsg(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // The toast text is fixed; the message string passed in is not shown.
                CustomToast.showToast(AddDrugActivity.this, "对不起，暂时无法获取到此药品详细信息");
            }
        });
        tv_pick_howmany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box hides the keyboard and disables the add button, but leaves `amount`
                // at its last non-empty value. Only the disabled button stops that old value from
                // being returned.
                if (s.length() == 0) {
                    tv_pick_howmany.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(AddDrugActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                    tv_drug_add_btn.setEnabled(false);
                    tv_howmany_drug.setTextColor(getResources().getColor(R.color.text_color_black));
                    tv_pick_howmany.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    tv_howmany_drug.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else {
                    tv_pick_howmany.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    tv_howmany_drug.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    tv_howmany_drug.setTextColor(getResources().getColor(R.color.text_color_gray1));
                    amount = s.toString();
                    tv_drug_add_btn.setEnabled(true);
                }
            }
        });
    }

    /**
     * The popup fills the screen. Its four inner views all route to this activity's onClick, where
     * tv_outside_touch simply dismisses it.
     */
    private void initPopupWindow() {
        //获得自定义布局
        View popView = LayoutInflater.from(this).inflate(R.layout.popwindow_add_drug, null, false);
        //创建PopupWindow内对象
        popupWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        //为PopupWindow设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置可触摸
        popupWindow.setTouchable(true);
        //设置支持外部点击
        popupWindow.setOutsideTouchable(true);
        //设置布局内部的点击事件
        popView.findViewById(R.id.tv_outside_touch).setOnClickListener(this);
        popView.findViewById(R.id.tv_choose_from_order).setOnClickListener(this);
        popView.findViewById(R.id.tv_search_drug).setOnClickListener(this);
        popView.findViewById(R.id.tv_scan_qr_code).setOnClickListener(this);
    }

    /**
     * 展示popupwindow
     */
    private void showPopWindow() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_adddrug, null);
        // Shown at the bottom with zero offsets, using a freshly inflated copy of the activity
        // layout as the parent view.
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_drug_add_btn:
                Intent intent = new Intent();
                // Only an empty string and exactly "0" are rejected. "00" or "0.5" would pass this
                // check and be returned as typed.
                if (amount != null && !amount.equals("") && !amount.equals("0")) {
                    //将药品信息通过intent返回给上一个Activity
                    intent.putExtra("drugName", drugName);
                    intent.putExtra("drugCode", drugCode);
                    intent.putExtra("amount", amount);
                    // Result code 1 carries the three string extras: drugName, drugCode and
                    // amount.
                    setResult(1, intent);
                    finish();
                } else {
                    CustomToast.showToast(AddDrugActivity.this, "请输入准确的服用剂量");
                }
                break;
            case R.id.tv_outside_touch:
                popupWindow.dismiss();
                break;
            case R.id.tv_choose_from_order:
                // Ordering and search both use request code 1, so onActivityResult treats their
                // results the same way.
                ARouter.getInstance().build("/Remind/ChooseDrug").navigation(this, 1);
                popupWindow.dismiss();
                break;
            case R.id.tv_search_drug:
                ARouter.getInstance().build("/Remind/SearchDrug").navigation(this, 1);
                popupWindow.dismiss();
                break;
            case R.id.tv_scan_qr_code:
                // This may only request camera permission rather than open the scanner. The popup
                // is closed in both cases.
                startQrCode();
                popupWindow.dismiss();
                break;
            case R.id.tv_pick_drug_name:
                showPopWindow();
                break;
            default:
                break;
        }
        // Runs for every click, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * 跳转至二维码扫描界面
     */
    private void startQrCode() {
        // If permission is missing it is requested under code 11003 and nothing else happens now.
        // The scanner opens only after onRequestPermissionsResult calls this method again.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 11003);
            return;
        }
        ARouter.getInstance().build("/Healthy/QRCode")
                .navigation(this, 11002);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 11003) {
            // An empty grantResults array is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //申请成功，可以拍照
                startQrCode();
            } else {
                CustomToast.showToast(AddDrugActivity.this, "请至权限中心打开本应用的相机访问权限");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked here, so any non-null data under request code 1 is
        // applied.
        if (requestCode == 1) {
            if (data != null) {
                // 注意！drugCode在这里是商品码
                // tradeCode 商品码
                String drugNameCode = data.getStringExtra("drugName");
                String tradeCode = data.getStringExtra("tradeCode");
                tv_pick_drug_name.setText(drugNameCode);
                tv_pick_drug_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tv_drug_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_drug_name.setTextColor(getResources().getColor(R.color.text_color_gray1));
                drugName = drugNameCode;
                drugCode = tradeCode;
                tv_pick_howmany.setEnabled(true);
                // This lookup can overwrite drugName and drugCode through the dosage observer.
                // drugCode then changes from the trade code to the drugId.
                viewModel.requestHowToUseData(tradeCode);//根据商品码查询药品服法
            }
        }
        // Unlike request code 1, this branch needs RESULT_OK. The scanned string is sent unchanged
        // as the lookup code.
        if (requestCode == 11002 && resultCode == Activity.RESULT_OK) {
            //二维码的扫码结果
            String resultQRCode = data.getExtras().getString("qr_scan_result");
            viewModel.requestHowToUseData(resultQRCode);
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }
}
