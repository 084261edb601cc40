/*
 * Lists the drug box found by scanning and starts binding when the user taps it. The view model's
 * main LiveData supplies the found device, and the observer puts it into a one-item list shown by
 * a RecyclerView adapter. A tap opens the bind-notify page with the device address and closes this
 * page.
 */
package com.pelnoro.healthy.device.drugbox;

import android.arch.lifecycle.Observer;
import android.bluetooth.BluetoothDevice;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.ViewInject;
import com.elmetro.appframework.base.IDataClickListener;
import com.elmetro.appframework.base.viewHolder.BaseViewHolder;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.base.BaseSingleAdapter;

import java.util.ArrayList;
import java.util.List;

@LayoutInject(R.layout.activity_found_drug_box)
@Route(path = "/Device/Found/DrugBox")
public class FoundDrugBoxActivity extends BaseActivity<BindDrugBoxViewModel> {

    BleAdapter adapter;
    List<BluetoothDevice> foundBleDeviceList;
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerView;

    @Override
    protected void initViews() {
        super.initViews();

        // Created here because the observer in initViewObservers writes into this list and
        // adapter, so both must exist before any device is delivered.
        foundBleDeviceList = new ArrayList<>();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BleAdapter(recyclerView);

        adapter.setDataClickListener(new IDataClickListener<BluetoothDevice>() {
            @Override
            public void onDataClick(View view, BluetoothDevice data) {
                // Binding is keyed by the device address, the ':'-separated MAC form.
                ARouter.getInstance().build("/Device/BindNotify/DrugBox").withString("bleMac", data.getAddress()).navigation();
                finish();
            }
        });
    }

    @Override
    protected void initViewObservers() {
        viewModel.observerMainData(this, new Observer<BluetoothDevice>() {
            @Override
            public void onChanged(@Nullable BluetoothDevice bluetoothDevice) {
                if (bluetoothDevice != null) {
                    // Clearing before adding means the list always holds only the latest device,
                    // never an accumulation. Null values leave the current list unchanged.
                    foundBleDeviceList.clear();
                    foundBleDeviceList.add(bluetoothDevice);
                    adapter.resetDataList(foundBleDeviceList);
                }
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * The holder type is given only as a type argument, so building holders for rows is left to
     * BaseSingleAdapter.
     */
    public class BleAdapter extends BaseSingleAdapter<BleItemViewHolder, BluetoothDevice> {
        public BleAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }
    }

    @LayoutInject(R.layout.item_ble_device)
    public class BleItemViewHolder extends BaseViewHolder<BluetoothDevice> {

        @ViewInject(R.id.tv_ble_device_name)
        TextView tvDeviceName;

        public BleItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent);
        }

        @Override
        public void showData(BluetoothDevice bluetoothDevice) {
            // Shows the advertised name, which may be null for a device that reported none.
            tvDeviceName.setText(bluetoothDevice.getName());
        }
    }

}
