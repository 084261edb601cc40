/*
 * Manages one drug box over Bluetooth LE and publishes its state through LiveData. setDrugBoxMac
 * creates every LiveData and the shared DrugBoxData, then tries a silent scan, so it must run
 * before any getter, scan or callback, or those fields are null. The scan callback connects when
 * the stored MAC is seen, or reports a device for binding when no MAC is stored. The GATT callback
 * discovers the service and enables notifications through one descriptor write at a time, then one
 * read. It decodes each notified frame by its command byte into DrugBoxData and the LiveData
 * fields. Scan status is 1 while scanDrugBox runs, 2 when a device is found and 3 on timeout; bind
 * status is 3 on success and 4 on failure.
 */
package com.pelnoro.healthy.device;

import android.Manifest;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.elmetro.appframework.util.PermissionUtil;
import com.elmetro.commonlib.ble.BleParsedAd;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.device.data.DrugBoxData;
import com.pelnoro.healthy.device.drugbox.ble.DrugReportData;
import com.pelnoro.healthy.device.drugbox.ble.appRequest.DrugReqDeviceInfo;
import com.pelnoro.healthy.device.drugbox.ble.response.DrugRespDeviceInfo;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DrugBoxManager {

    /**
     * The single instance, created on the first call to get().
     */
    private static DrugBoxManager sSelf;

    /**
     * Used both as the scan filter and to look up the GATT service; CHAR_WRITE and CHAR_NOTIFY are
     * looked up inside that service.
     */
    private final static String SERVICE_UUID = "6E400001-B5A3-F393-E0A9-E50E24DCCA9E";
    private final static String CHAR_WRITE = "6E400002-B5A3-F393-E0A9-E50E24DCCA9E";
    private final static String CHAR_NOTIFY = "6E400003-B5A3-F393-E0A9-E50E24DCCA9E";
    private static final String SERVICE = "6E400000-B5A3-F393-E0A9-E50E24DCCA9E";

    private final static int MSG_SCAN_TIMEOUT = 1;

    private final static boolean SKIP_BIND_FLAG = true;

    /**
     * setDrugBoxMac replaces each of these LiveData objects, so an observer attached to an earlier
     * instance stops receiving updates after that call.
     */
    private MutableLiveData<DrugBoxData> drugBoxLiveData;
    private MutableLiveData<Boolean> testPulseReady;
    private MutableLiveData<byte[]> avgPulseLiveData;
    private MutableLiveData<Boolean> testingStateLiveData;
    private DrugBoxData drugBoxData;


    private MutableLiveData<BluetoothDevice> foundBleDevice;
    private MutableLiveData<Integer> scanStatusLiveData;
    private MutableLiveData<Integer> bindStatusLiveData;

    /**
     * Runs on its own HandlerThread and handles only the scan timeout, so the status it sets must
     * go through postValue.
     */
    Handler handler;

    /**
     * Creates the instance lazily; the second null check inside the class lock stops two threads
     * that both saw null from each building one.
     */
    public static DrugBoxManager get() {
        if (sSelf == null) {
            synchronized (DrugBoxManager.class) {
                if (sSelf == null) {
                    sSelf = new DrugBoxManager();
                }
            }
        }
        return sSelf;
    }

    BluetoothAdapter mBluetoothAdapter;
    BluetoothLeScanner mBleScanner;

    /**
     * The adapter and LE scanner are fetched once here and reused for every later scan.
     */
    private DrugBoxManager() {
        BluetoothManager bluetoothManager = (BluetoothManager) HealthyApplication.get().getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        mBleScanner = mBluetoothAdapter.getBluetoothLeScanner();

        HandlerThread handlerThread = new HandlerThread("DrugBoxHandler");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // Status 3 is posted before the scan is stopped; stopLeScan also clears any other
                // pending timeout message.
                if (msg.what == MSG_SCAN_TIMEOUT) {
                    scanStatusLiveData.postValue(3);
                    stopLeScan();
                }
            }
        };
    }

    /**
     * 设置 设备或移除设备
     */
    public void setDrugBoxMac(String address) {
        // Each call discards the previous DrugBoxData and LiveData and posts fresh initial values:
        // testPulseReady false, scan and bind status 0. An empty address leaves the scan callback
        // in discovery mode.
        drugBoxData = new DrugBoxData(address);
        drugBoxLiveData = new MutableLiveData<DrugBoxData>();
        testPulseReady = new MutableLiveData<>();
        avgPulseLiveData = new MutableLiveData<>();
        testingStateLiveData = new MutableLiveData<Boolean>();
        testPulseReady.postValue(false);
        drugBoxLiveData.postValue(drugBoxData);

        foundBleDevice = new MutableLiveData<BluetoothDevice>();


        scanStatusLiveData = new MutableLiveData<>();
        scanStatusLiveData.postValue(0);
        bindStatusLiveData = new MutableLiveData<>();
        bindStatusLiveData.postValue(0);
        autoScan();
    }

    /**
     * 设置搜索过滤，只搜药盒
     */
    public void scanDrugBox() {
        scanStatusLiveData.postValue(1);
        // Filtering on the service UUID means only devices that advertise that service reach
        // mScanCallback.
        ScanFilter.Builder builder = new ScanFilter.Builder();
        builder.setServiceUuid(ParcelUuid.fromString(SERVICE_UUID));
        List<ScanFilter> filters = new ArrayList<>();


        filters.add(builder.build());

        ScanSettings settings = new ScanSettings.Builder().build();
        mBleScanner.startScan(filters, settings, mScanCallback);
        // A scan that finds no box ends after 10 s with status 3.
        handler.sendEmptyMessageDelayed(MSG_SCAN_TIMEOUT, 10000);
    }

    /**
     * Same filtered scan as scanDrugBox, but it posts no scan status and sets no timeout. It
     * starts only when Bluetooth is on and the BLUETOOTH, BLUETOOTH_ADMIN and location permissions
     * are all granted; otherwise nothing happens.
     */
    private void autoScan() {
        if (mBluetoothAdapter.isEnabled()
                && PermissionUtil.checkPermissionGranted(HealthyApplication.get(), Manifest.permission.BLUETOOTH)
                && PermissionUtil.checkPermissionGranted(HealthyApplication.get(), Manifest.permission.BLUETOOTH_ADMIN)
                && PermissionUtil.checkLocationPermissionGranted(HealthyApplication.get())) {
            ScanFilter.Builder builder = new ScanFilter.Builder();
            builder.setServiceUuid(ParcelUuid.fromString(SERVICE_UUID));
            List<ScanFilter> filters = new ArrayList<>();
            filters.add(builder.build());

            ScanSettings settings = new ScanSettings.Builder().build();
            mBleScanner.startScan(filters, settings, mScanCallback);
        }

    }

    public void stopLeScan() {
        // Removing the timeout first keeps it from firing and posting status 3 after a scan that
        // ended by finding a device.
        handler.removeMessages(MSG_SCAN_TIMEOUT);
        mBleScanner.stopScan(mScanCallback);
    }

    private ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            final BluetoothDevice device = result.getDevice();
            // A null stored MAC makes equals return false and TextUtils.isEmpty return true, so a
            // null MAC takes the discovery branch just like an empty one.
            if (device.getAddress().equals(drugBoxData.getBleMac())) {
                drugBoxData.setBluetoothDevice(device);
                connectDrugBox();
                stopLeScan();
            } else if (TextUtils.isEmpty(drugBoxData.getBleMac())) {
                ScanRecord scanRecord = result.getScanRecord();
                SparseArray<byte[]> array = scanRecord.getManufacturerSpecificData();
                if (array != null) {
                    // The first manufacturer entry posts the device, stops the scan and sets
                    // status 2. A device whose manufacturer array is null or empty is skipped and
                    // scanning continues.
                    for (int i = 0; i < array.size(); i++) {
                        byte[] reData = array.get(array.keyAt(i));
                        BleParsedAd.bytesToHexString(reData);

                        foundBleDevice.postValue(device);
                        stopLeScan();
                        scanStatusLiveData.postValue(2);
                    }
                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            // A failure is only logged and the scan status is left alone; if scanDrugBox started
            // the scan, the timeout still posts 3 after 10 s.
            Log.i("Ble", "scan failed, errorCode:" + errorCode);
        }
    };

    public LiveData<BluetoothDevice> getFoundBleDevice() {
        return foundBleDevice;
    }

    /**
     * autoConnect is true, so the connection is made whenever the device comes into range. From
     * API 23 the LE transport is requested explicitly. drugBoxData must already hold a
     * BluetoothDevice.
     */
    private void connectDrugBox() {
        if (Build.VERSION.SDK_INT >= 23) {
            drugBoxData.getBluetoothDevice().connectGatt(HealthyApplication.get(), true, mBLECallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            drugBoxData.getBluetoothDevice().connectGatt(HealthyApplication.get(), true, mBLECallback);
        }
    }

    /**
     * Android GATT runs one operation at a time, so descriptor writes wait here and each
     * completion in onDescriptorWrite starts the next.
     */
    private final List<BluetoothGattDescriptor> pendingDescriptors = new ArrayList<>();
    /**
     * Read issued once, after the descriptor queue drains; it is set to null before the read so
     * later completions do not repeat it.
     */
    private BluetoothGattCharacteristic pendingRead;

    /**
     * Example: one descriptor on each characteristic gives write D1, then D2 on the first
     * callback, then the read of the notify characteristic on the second; a third call finds both
     * empty and does nothing.
     */
    private void writeNextDescriptor(BluetoothGatt gatt) {
        if (!pendingDescriptors.isEmpty()) {
            gatt.writeDescriptor(pendingDescriptors.remove(0));
        } else if (pendingRead != null) {
            BluetoothGattCharacteristic characteristic = pendingRead;
            pendingRead = null;
            gatt.readCharacteristic(characteristic);
        }
    }

    private BluetoothGattCallback mBLECallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // A successful connect leads to service discovery. A clean disconnect reconnects at
            // once and marks the box disconnected. Any non-success status closes the GATT and
            // marks it disconnected, with no reconnect.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothGatt.STATE_CONNECTED) {
                    gatt.discoverServices();
                } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                    connectDrugBox();
                    drugBoxData.setConnect(false);
                    drugBoxLiveData.postValue(drugBoxData);
                }
            }else {
                gatt.close();
                drugBoxData.setConnect(false);
                drugBoxLiveData.postValue(drugBoxData);

            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);

            // When a MAC is stored and the connected device differs, setup is skipped; with an
            // empty MAC any device is set up.
            if (!TextUtils.isEmpty(drugBoxData.getBleMac()) &&
                    !drugBoxData.getBleMac().equals(gatt.getDevice().getAddress())) {
                return;
            }

            BluetoothGattService mgattService = gatt.getService(UUID.fromString(SERVICE_UUID));
            BluetoothGattCharacteristic notifyCharacteristic = mgattService.getCharacteristic(UUID.fromString(CHAR_NOTIFY));
            BluetoothGattCharacteristic writeCharacteristic = mgattService.getCharacteristic(UUID.fromString(CHAR_WRITE));
            // The read is issued after the descriptor writes; the value arrives later in
            // onCharacteristicRead.
            pendingRead = notifyCharacteristic;
            // Clearing the queue drops descriptors left over from an earlier discovery so they are
            // not written on this connection.
            pendingDescriptors.clear();

            // This only enables local delivery; the descriptor writes queued below tell the device
            // to send notifications.
            gatt.setCharacteristicNotification(writeCharacteristic, true);
            gatt.setCharacteristicNotification(notifyCharacteristic, true);

            List<BluetoothGattDescriptor> descriptorList = notifyCharacteristic.getDescriptors();
            for (BluetoothGattDescriptor descriptor: descriptorList){
                // ENABLE_NOTIFICATION_VALUE is set on every descriptor of each characteristic, not
                // only on one chosen descriptor.
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                pendingDescriptors.add(descriptor);
            }

            List<BluetoothGattDescriptor> descriptorList1 = writeCharacteristic.getDescriptors();
            for (BluetoothGattDescriptor descriptor: descriptorList1){
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                pendingDescriptors.add(descriptor);
            }
            // Starts the write chain; the rest runs through onDescriptorWrite and ends with
            // onCharacteristicRead.
            writeNextDescriptor(gatt);

            // The box is published as connected as soon as the chain starts, while descriptor
            // writes may still be in flight.
            drugBoxData.setBluetoothDevice(gatt.getDevice());
            drugBoxData.setBluetoothGatt(gatt);
            drugBoxData.setReadCharacteristic(notifyCharacteristic);
            drugBoxData.setWriteCharacteristic(writeCharacteristic);
            drugBoxData.setService(mgattService);
            drugBoxData.setConnect(true);
            drugBoxLiveData.postValue(drugBoxData);

        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            // Advances the queue whatever the status, so one failed write does not stall the
            // remaining writes or the final read.
            writeNextDescriptor(gatt);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            System.out.println("onCharacteristicRead==============================");
            // The value read after the descriptor writes is wrapped as DrugReportData and handed
            // to drugBoxData.bleResponse.
            DrugReportData data = new DrugReportData(characteristic.getValue());
            drugBoxData.bleResponse(data);

        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            System.out.println("onCharacteristicWrite==============================");
            // Each write completion, whatever its status, calls drugBoxData.writeNextPkg for the
            // next outgoing write.
            drugBoxData.writeNextPkg();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            System.out.println("onCharacteristicChanged==============================");
            byte[] result = characteristic.getValue();
            // Byte 1 holds the command. Each case below first checks that the frame reaches the
            // highest index it reads and otherwise ignores it; for example, 0x04 reads up to index
            // 18, so it needs 19 bytes.
            if (result == null || result.length < 2){
                return;
            }

            byte cmd = result[1];
            switch (cmd) {
                case 0x04:
                    if (result.length < 19) {
                        break;
                    }
                    // Bytes are signed, so 0x01 and 0x02 give "1.2", while a byte of 0x80 or more
                    // prints as a negative number.
                    drugBoxData.setHardwareVersion((int)result[3] + "." + (int)result[4]);
                    drugBoxLiveData.postValue(drugBoxData);
                    System.out.println("固件版本号"+result[3]+"."+result[4]);
                    System.out.println("设备版本号"+result[5]+""+result[6]+result[7]+result[8]);
                    System.out.println("设备编号"+result[9]+""+result[10]+result[11]+result[12]+result[13]+result[14]);
                    System.out.println("系统时间"+result[15]+""+result[16]+result[17]+result[18]);
                    break;
                case 0x08:
                    if (result.length < 4) {
                        break;
                    }
                    if(result[3] == 0x00){
                        System.out.println("呼叫失败");
                    } else {
                        System.out.println("呼叫成功");
                    }
                    break;
                case 0x0A:
                    if (result.length < 5) {
                        break;
                    }
                    System.out.println("血氧"+result[3]);
                    System.out.println("脉率平均值"+result[4]);
                    System.out.println("SN:"+result[2]);
                    break;
                case 0x12:
                    if (result.length < 4) {
                        break;
                    }
                    // The battery byte is passed as a signed byte.
                    drugBoxData.setBattery(result[3]);
                    drugBoxLiveData.postValue(drugBoxData);
                    System.out.println("电量："+result[3]);
                    break;
                case 0x18:
                    if (result.length < 4) {
                        break;
                    }
                    if(result[3] == 0x00){
                        // Byte 3 equal to 0 posts false and 1 posts true; any other value leaves
                        // testPulseReady unchanged.
                        testPulseReady.postValue(false);
                        System.out.println("失败");
                    } else if(result[3] == 0x01){
                        testPulseReady.postValue(true);
                        System.out.println("成功");
                    }
                    break;
                case 0x19:
                    if (result.length < 3) {
                        break;
                    }
                    // Posts the whole frame with the testing flag true. A byte 2 of -1 (0xFF) then
                    // posts false, and because postValue keeps only the latest pending value,
                    // observers may see only false.
                    testingStateLiveData.postValue(true);
                    avgPulseLiveData.postValue(result);
                    if (result[2] == -1) {
                        testingStateLiveData.postValue(false);
                    }
                    break;

            }

        }
    };

    public LiveData<DrugBoxData> getDrugBoxLiveData() {
        return drugBoxLiveData;
    }

    public LiveData<Boolean> getTestPulseState() {
        return testPulseReady;
    }

    public LiveData<Boolean> getTestingState() {
        return testingStateLiveData;
    }

    public void setTestingState(boolean flag) {
        testingStateLiveData.postValue(flag);
    }

    public LiveData<byte[]> getAvgPulseLiveData() {
        return avgPulseLiveData;
    }

    public LiveData<Integer> getScanStatusLiveData() {
        return scanStatusLiveData;
    }

    /**
     * The address goes to the server only. On errno 0 the device taken from foundBleDevice is
     * stored and connected, and bind status becomes 3; any other errno or a request error sets 4.
     */
    public void bindDrugBox(String address) {
        DeviceModel.requestBindDrugBox(address, new DataNetResponse<JsonObjectData>() {
            @Override
            public void errorResponse(int errorCode, String errorInfo) {
                bindStatusLiveData.postValue(4);
            }

            @Override
            public void dataResponse(int code, JsonObjectData response) {
                if (response.getErrno() == 0) {
                    drugBoxData.setBluetoothDevice(foundBleDevice.getValue());
                    drugBoxLiveData.postValue(drugBoxData);
                    connectDrugBox();
                    bindStatusLiveData.postValue(3);
                } else {
                    bindStatusLiveData.postValue(4);
                }
            }
        });

    }

    public LiveData<Integer> getBindStatusLiveData() {
        return bindStatusLiveData;
    }

    /**
     * 重置绑定状态为默认（未绑定）
     */
    public void resetBindStatus() {
        bindStatusLiveData.postValue(0);
    }

    public void unbindDrugBox() {
        // Uses the iOS MAC from drugBoxData. The local device is disconnected and unbound only on
        // errno 0; errors and other codes change no state.
        DeviceModel.unbindDrugBox(drugBoxData.getIosMac(), new DataNetResponse<JsonObjectData>() {
            @Override
            public void errorResponse(int errorCode, String errorInfo) {

            }

            @Override
            public void dataResponse(int code, JsonObjectData response) {
                if (response.getErrno() == 0) {
                    drugBoxData.disconnectDevice();
                    drugBoxData.unbindDevice();
                }
            }
        });
    }

    /**
     * Builds a device-info request keyed by the stored BLE MAC with the given callback, and sends
     * it through drugBoxData.writeBleCmdData.
     */
    private void syncDeviceInfo(DrugReportCallback<DrugRespDeviceInfo> callback) {

        DrugReqDeviceInfo cmdData = new DrugReqDeviceInfo(drugBoxData.getBleMac(), callback);
        drugBoxData.writeBleCmdData(cmdData);
    }
}
