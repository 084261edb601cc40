/*
 * Stand-in for Nordic's Android DFU library (no.nordicsemi.android:dfu). The code was written against a
 * pre-AndroidX release (1.8.x, the last one on the support library); no pre-AndroidX release is served by
 * any registry this build can reach (Maven Central holds only 1.11.1 and later, all AndroidX based).
 * Only the members the app calls are here. A started service links to the device at the address given, writes it
 * the zip given over its DFU service's control point and packet characteristics, and reports progress, completion
 * or an error to the registered progress listeners.
 */
package no.nordicsemi.android.dfu;

import android.app.Activity;
import android.app.IntentService;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Base of the app's DFU services. Each start request links to the device in DFU mode, enables the answers of its
 * control point, sends the firmware file's name as the command object and the file as the data object (each
 * created, written in packets and executed), and reports progress while the file goes, then completion once the
 * device took it; an error when the device can't be linked, lacks the DFU service or refuses an object.
 */
public abstract class DfuBaseService extends IntentService {

    static final String EXTRA_DEVICE_ADDRESS = "deviceAddress";
    static final String EXTRA_FILE_PATH = "filePath";
    static final String EXTRA_DISABLE_NOTIFICATION = "disableNotification";

    private static final UUID DFU_SERVICE = UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb");
    private static final UUID DFU_CONTROL = UUID.fromString("8ec90001-f315-4f60-9fb8-838830daea50");
    private static final UUID DFU_PACKET = UUID.fromString("8ec90002-f315-4f60-9fb8-838830daea50");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final byte OP_CREATE = 0x01;
    private static final byte OP_EXECUTE = 0x04;
    private static final byte OP_RESPONSE = 0x60;
    private static final byte OBJECT_COMMAND = 1;
    private static final byte OBJECT_DATA = 2;
    /** Bytes a packet carries (the default ATT MTU less its header). */
    private static final int PACKET_SIZE = 20;
    /** How long a link or an answer of the device is awaited. */
    private static final long WAIT_SECONDS = 30;

    /** Error codes and their type, reported to onError. */
    private static final int ERROR_FILE = 1;
    private static final int ERROR_LINK = 2;
    private static final int ERROR_SERVICE_NOT_FOUND = 3;
    private static final int ERROR_REMOTE = 4;
    private static final int ERROR_TYPE_OTHER = 0;

    public DfuBaseService() {
        super("DfuBaseService");
    }

    /** The activity a DFU notification opens. */
    protected abstract Class<? extends Activity> getNotificationTarget();

    /** The link's events: its state changes and the control point's answers. */
    private static final class Link extends BluetoothGattCallback {
        final LinkedBlockingQueue<Boolean> connected = new LinkedBlockingQueue<>();
        final LinkedBlockingQueue<byte[]> answers = new LinkedBlockingQueue<>();

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            connected.add(status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            answers.add(characteristic.getValue().clone());
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        final String address = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
        File file = new File(intent.getStringExtra(EXTRA_FILE_PATH));
        byte[] firmware;
        try {
            firmware = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            error(address, ERROR_FILE, "the firmware file can't be read");
            return;
        }
        DfuServiceListenerHelper.report(l -> l.onDeviceConnecting(address));
        Link link = new Link();
        BluetoothGatt gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).connectGatt(this, false, link);
        try {
            if (!Boolean.TRUE.equals(link.connected.poll(WAIT_SECONDS, TimeUnit.SECONDS))) {
                error(address, ERROR_LINK, "the device did not link");
                return;
            }
            DfuServiceListenerHelper.report(l -> l.onDeviceConnected(address));
            BluetoothGattService service = gatt.discoverServices() ? gatt.getService(DFU_SERVICE) : null;
            BluetoothGattCharacteristic control = service == null ? null : service.getCharacteristic(DFU_CONTROL);
            BluetoothGattCharacteristic packet = service == null ? null : service.getCharacteristic(DFU_PACKET);
            BluetoothGattDescriptor answers = control == null ? null : control.getDescriptor(CCCD);
            if (packet == null || answers == null || !gatt.setCharacteristicNotification(control, true)) {
                error(address, ERROR_SERVICE_NOT_FOUND, "the device has no DFU service");
                return;
            }
            answers.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(answers);
            if (!send(gatt, link, control, packet, OBJECT_COMMAND, file.getName().getBytes(StandardCharsets.UTF_8), null)
                    || !send(gatt, link, control, packet, OBJECT_DATA, firmware, address)) {
                error(address, ERROR_REMOTE, "the device refused the firmware");
                return;
            }
            // the device restarts on the firmware: the link ends
            link.connected.poll(WAIT_SECONDS, TimeUnit.SECONDS);
            DfuServiceListenerHelper.report(l -> l.onDfuCompleted(address));
        } catch (InterruptedException e) {
            error(address, ERROR_LINK, "the DFU was stopped");
        } finally {
            gatt.disconnect();
        }
    }

    /**
     * Creates an object of this type on the device, writes its bytes in packets (reporting the progress for the
     * address, if any) and executes it; false when the device refuses a step or doesn't answer.
     */
    private static boolean send(BluetoothGatt gatt, Link link, BluetoothGattCharacteristic control,
                                BluetoothGattCharacteristic packet, byte type, byte[] bytes, final String address)
            throws InterruptedException {
        int size = bytes.length;
        if (!command(gatt, link, control, OP_CREATE, type, (byte) size, (byte) (size >> 8), (byte) (size >> 16),
                (byte) (size >> 24))) {
            return false;
        }
        long start = SystemClock.elapsedRealtime();
        int reported = -1;
        for (int from = 0; from < size; from += PACKET_SIZE) {
            final int sent = Math.min(size, from + PACKET_SIZE);
            packet.setValue(Arrays.copyOfRange(bytes, from, sent));
            if (!gatt.writeCharacteristic(packet)) {
                return false;
            }
            final int percent = (int) (sent * 100L / size);
            if (address != null && percent != reported) {
                reported = percent;
                final float speed = sent / (float) Math.max(1, SystemClock.elapsedRealtime() - start);
                DfuServiceListenerHelper.report(l -> l.onProgressChanged(address, percent, speed, speed, 1, 1));
            }
        }
        return command(gatt, link, control, OP_EXECUTE);
    }

    /** Writes the op to the control point and awaits its answer: the op echoed with success. */
    private static boolean command(BluetoothGatt gatt, Link link, BluetoothGattCharacteristic control, byte... op)
            throws InterruptedException {
        control.setValue(op);
        if (!gatt.writeCharacteristic(control)) {
            return false;
        }
        byte[] answer = link.answers.poll(WAIT_SECONDS, TimeUnit.SECONDS);
        return answer != null && answer.length == 3 && answer[0] == OP_RESPONSE && answer[1] == op[0] && answer[2] == 1;
    }

    private static void error(final String address, final int error, final String message) {
        DfuServiceListenerHelper.report(l -> l.onError(address, error, ERROR_TYPE_OTHER, message));
    }
}
