/*
 * Screen showing one drug-box device card and its Bluetooth connection state. initViews draws the
 * disconnected default ("蓝牙未连接", Bluetooth not connected). After that, the observer on the view
 * model's DrugBox LiveData rewrites the status text and selected state whenever a new value
 * arrives. Tapping the card asks DrugBoxDeviceManager whether a box is bound, then routes to the
 * search screen or the box detail screen. If request code 1 comes back with its first permission
 * denied, a toast asks the user to enable permissions.
 */
package com.pelnoro.healthy.device;

import android.arch.lifecycle.Observer;
import android.content.pm.PackageManager;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.TrackInject;
import com.elmetro.appframework.ViewInject;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.device.drugbox.DrugBoxDeviceManager;
import com.pelnoro.healthy.widget.CustomToast;
import com.pelnoro.uniondrugbox.DrugBox;

@LayoutInject(R.layout.layout_my_device)
@TrackInject("app_my_device")
public class MyDeviceActivity extends BaseActivity<MyDeviceViewModel>{

    @ViewInject(R.id.iv_device_icon)
    ImageView ivDeviceIcon;

    @ViewInject(R.id.tv_device_name)
    TextView tvDeviceName;

    @ViewInject(R.id.iv_connect_type)
    ImageView ivConnectType;

    @ViewInject(R.id.tv_connect_status)
    TextView tvConnectStatus;

    @ViewInject(R.id.v_new_ver_notify)
    View vNewVerNotify;

    DrugBox data = null;

    @Override
    protected void initViews() {
        super.initViews();
        ivDeviceIcon.setImageResource(R.drawable.drug_box);
        tvDeviceName.setText("橙十字智能药盒");

        ivConnectType.setImageResource(R.drawable.connect_type_ble);
        tvConnectStatus.setText("蓝牙未连接");

        vNewVerNotify.setVisibility(View.INVISIBLE);

        // Selected state stands for "connected". The observer later keeps both views' selected
        // state equal to the connection result.
        ivConnectType.setSelected(false);
        tvConnectStatus.setSelected(false);
    }

    @Override
    protected void initViewObservers() {
        viewModel.observerMainData(this, new Observer<DrugBox>() {
            @Override
            public void onChanged(DrugBox drugBoxData) {
                // Runs before the assignment below, so it logs whether the previous value was
                // null, not the new one.
                Log.i("drugbox","MyDeviceActivity, main data onChanged, data " + (data == null ? "is null" : "not null"));
                data = drugBoxData;
                // A null DrugBox counts as disconnected.
                boolean connected = false;
                if(data != null){
                    Log.i("drugbox","MyDeviceActivity, main data onChanged, data.bleDevice is not null");
                    connected = data.isConnect();
                }
                tvConnectStatus.setText(connected ? "蓝牙已连接" : "蓝牙未连接");
                ivConnectType.setSelected(connected);
                tvConnectStatus.setSelected(connected);
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @OnClick(R.id.ll_container)
    void onDrugBoxClick(){
        // Checked on every click, so a box bound or unbound since the screen opened still gets the
        // matching route.
        boolean hasBindBox = DrugBoxDeviceManager.Companion.getInstance().hasBindDrugBox();
        if(!hasBindBox){
            ARouter.getInstance().build("/Device/Search").navigation();
        } else {
            Log.i("drugbox","MyDeviceActivity, drugbox click, to device detail activity");
            ARouter.getInstance().build("/Device/DrugBox").navigation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 1){
            // Only the first result is checked. An empty grantResults array shows no toast.
            if(grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED){
                CustomToast.showToast(getApplicationContext(),"请至权限中心打开本应用的权限");
            }
        }
    }
}
