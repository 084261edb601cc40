/*
 * Stand-in for the smart drug box, a Bluetooth LE device that can't be had here. It lives in Robolectric's
 * Bluetooth shadows: it advertises to the scans the app starts (ShadowBluetoothLeScanner), takes the GATT
 * connection the app opens (ShadowBluetoothDevice's connection interceptor, ShadowBluetoothGatt), serves the
 * Nordic UART service and answers the app's commands with the report frames of the box's protocol. It keeps
 * what a box keeps: its clock, battery, identity, the default and today's drug plans the app sends, and the
 * records of the compartments opened, until the app confirms them. A person's doings (long-pressing the key,
 * opening a compartment, resting a finger on the sensor) are its public methods; tests and the start command
 * call them. In DFU mode it advertises the DFU service at its bootloader address and takes a DFU's link there: the
 * DFU creates an object (the file's name, then the file), writes it through the packet characteristic and executes
 * it; sent a DFU zip, the box restarts on it, its version the "major.minor" that the file's name carries (the app
 * names the file after the version the server gave); sent anything else, it refuses it and stays in DFU mode.
 */
package standin.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.robolectric.Shadows.shadowOf;

public class StandInDrugBox {
    /** Nordic UART service: the app writes to WRITE and hears NOTIFY. */
    public static final UUID NUS_SERVICE = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    static final UUID NUS_WRITE = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
    static final UUID NUS_NOTIFY = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Nordic secure DFU service, advertised by the bootloader. */
    public static final UUID DFU_SERVICE = UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb");
    /** The bootloader's control point (commands, and their answers as notifications) and its packet characteristic. */
    static final UUID DFU_CONTROL = UUID.fromString("8ec90001-f315-4f60-9fb8-838830daea50");
    static final UUID DFU_PACKET = UUID.fromString("8ec90002-f315-4f60-9fb8-838830daea50");
    /** Control point: create an object (type, size LE32), execute it; each answered with RESPONSE, the op, its result. */
    static final int DFU_CREATE = 0x01;
    static final int DFU_EXECUTE = 0x04;
    static final int DFU_RESPONSE = 0x60;
    /** Object types: the command object (the firmware file's name) and the data object (the file). */
    static final int OBJECT_COMMAND = 1;
    static final int OBJECT_DATA = 2;
    private static final Pattern VERSION = Pattern.compile("(\\d+)\\.(\\d+)");

    /** Frame heads: a command (expects an answer) and an answer or confirmation. */
    static final int HEAD_CMD = 0x5A;
    static final int HEAD_REPLY = 0x5B;
    /** Payload bytes in one 20-byte packet after head, command and sequence number. */
    static final int PART = 17;
    static final int SN_SINGLE = 0x00;
    static final int SN_HEADER = 0x01;
    static final int SN_LAST = 0xFF;

    static final int CMD_REBOOT = 0x01;
    static final int CMD_DEVICE_INFO = 0x04;
    static final int CMD_SYNC_TIME = 0x06;
    static final int CMD_SET_PLAN = 0x07;
    static final int CMD_FIND = 0x08;
    static final int CMD_AVG_PULSE = 0x0A;
    static final int CMD_UP_RECORD = 0x0B;
    static final int CMD_GET_RECORD = 0x0C;
    static final int CMD_BATTERY = 0x12;
    static final int CMD_DFU = 0x13;
    static final int CMD_PULSE_SWITCH = 0x18;
    static final int CMD_PULSE_WAVE = 0x19;

    /** Record types: a compartment opened in time, and opened late. */
    public static final int RECORD_ON_TIME = 2;
    public static final int RECORD_LATE = 4;
    /** An opening later than this after the reminder counts as late. */
    public static final int LATE_AFTER_MINUTES = 30;
    /** How long the sensor measures once a finger rests on it (box clock: SystemClock). */
    public static final long MEASURE_MILLIS = 62_000;
    static final long WAVE_EVERY_MILLIS = 200;
    static final long AVERAGE_EVERY_MILLIS = 1_000;
    static final int SAMPLES_PER_WAVE = 5;
    /** A running scan hears the advert again after this long (SystemClock), as a real advert repeats. */
    static final long ADVERT_EVERY_MILLIS = 1_000;

    /** What the box advertises. */
    public enum Mode { OFF, NORMAL, BIND, DFU }

    /** One reminder of a plan as the box stores it. */
    public static final class Reminder {
        public final int groupId;
        public final int sendId;
        public final int hour;
        public final int minute;
        public final int interval;

        Reminder(int groupId, int sendId, int hour, int minute, int interval) {
            this.groupId = groupId;
            this.sendId = sendId;
            this.hour = hour;
            this.minute = minute;
            this.interval = interval;
        }

        @Override
        public String toString() {
            return "group " + groupId + " reminder " + sendId + " at " + hour + ":" + (minute < 10 ? "0" : "") + minute;
        }
    }

    /** A record of an opened compartment: 9 bytes on the wire. */
    static final class Record {
        final int type;
        final int groupId;
        final int sendId;
        final long seconds;
        final int durationSeconds;

        Record(int type, int groupId, int sendId, long seconds, int durationSeconds) {
            this.type = type;
            this.groupId = groupId;
            this.sendId = sendId;
            this.seconds = seconds;
            this.durationSeconds = durationSeconds;
        }

        byte[] bytes() {
            return new byte[]{(byte) type, (byte) groupId, (byte) sendId,
                    (byte) seconds, (byte) (seconds >> 8), (byte) (seconds >> 16), (byte) (seconds >> 24),
                    (byte) durationSeconds, (byte) (durationSeconds >> 8)};
        }
    }

    /** The packets of one multi-packet command, by sequence number. */
    static final class Assembly {
        final int total;
        final Map<Integer, byte[]> parts = new TreeMap<>();

        Assembly(int total) {
            this.total = total;
        }
    }

    /** The one GATT link the box holds, and the app's callback behind it. */
    final class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final BluetoothGattCharacteristic notify;
        volatile boolean up;
        volatile boolean notifying;

        Link(BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic notify) {
            this.gatt = gatt;
            this.app = app;
            this.notify = notify;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            up = status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED;
            if (!up) {
                linkLost(this);
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (descriptor.getUuid().equals(CCCD) && descriptor.getCharacteristic() == notify) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] frame = characteristic.getValue().clone();
            if (characteristic.getUuid().equals(NUS_WRITE)) {
                radio.add(() -> receive(frame));
            } else if (characteristic.getUuid().equals(DFU_CONTROL)) {
                radio.add(() -> dfuControl(frame));
            } else if (characteristic.getUuid().equals(DFU_PACKET)) {
                radio.add(() -> object.write(frame, 0, frame.length));
            }
            app.onCharacteristicWrite(g, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicRead(g, characteristic, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }
    }

    public final String mac;
    public final String dfuMac;
    private final BluetoothDevice device;
    private final BluetoothDevice dfuDevice;

    /** Battery percent and whether the charger is plugged in. */
    public volatile int battery = 80;
    public volatile boolean charging = false;
    /** Firmware version (major.minor) and build, model (4 ASCII), serial (6 bytes), chip id (8 bytes). */
    public volatile int firmwareMajor = 1;
    public volatile int firmwareMinor = 2;
    public volatile int firmwareBuild = 7;
    public volatile String model = "DB01";
    final byte[] serial = {0x10, 0x32, 0x54, 0x76, (byte) 0x98, (byte) 0xBA};
    final byte[] cpuId = {(byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4, (byte) 0xE5, (byte) 0xF6, 0x07, 0x18};

    private final LinkedBlockingQueue<Runnable> radio = new LinkedBlockingQueue<>();
    /** How long the box takes to restart after it confirmed a reboot. */
    private static final long RESTART_MILLIS = 1000;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** Per running scan: the advert generation it last heard and when (SystemClock uptime). */
    private final WeakHashMap<ScanCallback, long[]> servedScans = new WeakHashMap<>();
    private volatile Thread radioThread;
    private volatile Mode mode = Mode.OFF;
    private long advertGeneration;
    private volatile Link link;

    /** Box clock: set by the app's time sync, else the factory's idea of now. */
    private volatile long clockOffsetMillis;
    private final List<Reminder> defaultPlan = Collections.synchronizedList(new ArrayList<>());
    private final List<Reminder> todayPlan = Collections.synchronizedList(new ArrayList<>());
    private final List<Record> records = Collections.synchronizedList(new ArrayList<>());
    private final List<Record> pushedUnconfirmed = new ArrayList<>();
    private final List<Record> askedUnconfirmed = new ArrayList<>();
    private final Map<Integer, Assembly> assemblies = new TreeMap<>();
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());
    private volatile int timesFound;
    private volatile int resets;

    private volatile boolean pulseArmed;
    private volatile boolean measuring;
    private int pulse;
    private int spo2;
    private long measureEnd;
    /** When a confirmed reboot restarts the box (SystemClock uptime), or 0. */
    private long restartAt;
    /** The DFU's object being received: its type, size and bytes; the file's name once its command object ran. */
    private int objectType;
    private int objectSize;
    private final ByteArrayOutputStream object = new ByteArrayOutputStream();
    private String firmwareName = "";
    private long nextWave;
    private long nextAverage;
    private int sample;

    public StandInDrugBox(String mac) {
        this.mac = mac.toUpperCase();
        this.dfuMac = next(this.mac);
        device = ShadowBluetoothDevice.newInstance(this.mac);
        // the adapter's own device, so that a DFU given only the address links to it
        dfuDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(dfuMac);
        shadowOf(device).setName("DrugBox");
        shadowOf(dfuDevice).setName("DfuTarg");
        shadowOf(device).setGattConnectionInterceptor(this::onNewGatt);
        shadowOf(dfuDevice).setGattConnectionInterceptor(this::onNewGatt);
    }

    // ---- what a person does with the box

    /** Switches the box on: it advertises as a box (bound boxes connect to it). */
    public void switchOn() {
        startRadio();
        radio.add(() -> {
            if (mode == Mode.OFF) {
                setMode(Mode.NORMAL);
            }
        });
    }

    /**
     * Switches the box's radio off (switched off, or carried out of reach): the link drops and nothing is
     * advertised. Its plans and records stay, and compartments opened meanwhile are recorded.
     */
    public void switchOff() {
        radio.add(() -> {
            setMode(Mode.OFF);
            dropLink();
        });
    }

    /** Long-presses the function key: the box advertises its bind key until an app connects. */
    public void pressKeyToBind() {
        startRadio();
        radio.add(() -> setMode(Mode.BIND));
    }

    private synchronized void startRadio() {
        if (radioThread == null) {
            radioThread = new Thread(this::runRadio, "drug box " + mac);
            radioThread.setDaemon(true);
            radioThread.start();
        }
    }

    /**
     * Opens the compartment of this group: each reminder of the group (today's plan, else the default plan)
     * gets a record, in time or late against its reminder time. A connected app hears the records at once;
     * otherwise they wait for the app to ask. False when no reminder of the plan has this group.
     */
    public boolean openCompartment(int groupId) {
        long now = now();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(now);
        List<Record> made = new ArrayList<>();
        for (Reminder r : plan()) {
            if (r.groupId != groupId) {
                continue;
            }
            int late = at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE) - (r.hour * 60 + r.minute);
            made.add(new Record(late > LATE_AFTER_MINUTES ? RECORD_LATE : RECORD_ON_TIME, r.groupId, r.sendId, now / 1000, 8));
        }
        if (made.isEmpty()) {
            return false;
        }
        records.addAll(made);
        radio.add(() -> {
            if (isConnected()) {
                synchronized (pushedUnconfirmed) {
                    pushedUnconfirmed.addAll(made);
                }
                send(HEAD_CMD, CMD_UP_RECORD, recordBytes(made));
            }
        });
        return true;
    }

    /**
     * Rests a finger on the sensor: with the app's pulse switch on, the box measures for MEASURE_MILLIS, sending
     * wave frames and averages of the given pulse and SpO2, then the last wave frame. False when the switch is off.
     */
    public boolean putFinger(int pulse, int spo2) {
        if (!pulseArmed || !isConnected()) {
            return false;
        }
        radio.add(() -> {
            this.pulse = pulse;
            this.spo2 = spo2;
            long now = SystemClock.uptimeMillis();
            measureEnd = now + MEASURE_MILLIS;
            nextWave = now;
            nextAverage = now + AVERAGE_EVERY_MILLIS;
            measuring = true;
        });
        return true;
    }

    /** Takes the finger off: a running measurement ends at once with its last frame. */
    public void liftFinger() {
        radio.add(() -> {
            if (measuring) {
                finishMeasuring();
            }
        });
    }

    // ---- what the box shows

    public Mode mode() {
        return mode;
    }

    public boolean isConnected() {
        Link l = link;
        return l != null && l.up && l.notifying;
    }

    /** The plans the app last sent, as the box holds them. */
    public List<Reminder> defaultPlan() {
        synchronized (defaultPlan) {
            return new ArrayList<>(defaultPlan);
        }
    }

    public List<Reminder> todayPlan() {
        synchronized (todayPlan) {
            return new ArrayList<>(todayPlan);
        }
    }

    /** Records not yet confirmed by the app. */
    public int pendingRecords() {
        return records.size();
    }

    /** How often the box rang because the app looked for it. */
    public int timesFound() {
        return timesFound;
    }

    /** How often the app reset the box. */
    public int resets() {
        return resets;
    }

    /** The box clock (Unix millis) as the app's time sync set it. */
    public long now() {
        return System.currentTimeMillis() + clockOffsetMillis;
    }

    /** Every command heard, as "5A 12" (head and command), in order. */
    public List<String> heard() {
        synchronized (heard) {
            return new ArrayList<>(heard);
        }
    }

    // ---- the radio: adverts, the link and the frames, on one thread

    private void runRadio() {
        try {
            while (true) {
                Runnable task = radio.poll(5, TimeUnit.MILLISECONDS);
                while (task != null) {
                    try {
                        task.run();
                    } catch (RuntimeException e) {
                        // what the app's callbacks throw would crash the app; the box itself carries on
                        System.err.println("drug box " + mac + ": the app's callback failed");
                        e.printStackTrace();
                    }
                    task = radio.poll();
                }
                advertise();
                measure();
                restart();
            }
        } catch (InterruptedException ignored) {
        }
    }

    private synchronized void setMode(Mode mode) {
        if (this.mode != mode) {
            this.mode = mode;
            advertGeneration++;
        }
    }

    /** Hands the current advert to each running scan whose filters match it, again each ADVERT_EVERY_MILLIS. */
    private void advertise() {
        Mode now = mode;
        if (now == Mode.OFF || link != null) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        long generation;
        synchronized (this) {
            generation = advertGeneration;
        }
        long uptime = SystemClock.uptimeMillis();
        ScanResult result = null;
        for (Object o : shadowOf(scanner).getActiveScans().toArray()) {
            ShadowBluetoothLeScanner.ScanParams scan = (ShadowBluetoothLeScanner.ScanParams) o;
            ScanCallback callback = scan.scanCallback();
            long[] heard = callback == null ? null : servedScans.get(callback);
            if (callback == null || heard != null && heard[0] == generation && uptime < heard[1] + ADVERT_EVERY_MILLIS) {
                continue;
            }
            if (result == null) {
                result = new ScanResult(now == Mode.DFU ? dfuDevice : device, ScanRecord.parseFromBytes(advert(now)),
                        -55, SystemClock.elapsedRealtimeNanos());
            }
            servedScans.put(callback, new long[]{generation, uptime});
            if (matches(scan.scanFilters(), result)) {
                ScanResult seen = result;
                main.post(() -> {
                    // a scan stopped meanwhile hears no more adverts
                    if (scanning(scanner, callback)) {
                        callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, seen);
                    }
                });
            }
        }
    }

    private static boolean scanning(BluetoothLeScanner scanner, ScanCallback callback) {
        for (Object o : shadowOf(scanner).getActiveScans().toArray()) {
            if (((ShadowBluetoothLeScanner.ScanParams) o).scanCallback() == callback) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(List<ScanFilter> filters, ScanResult result) {
        if (filters == null || filters.isEmpty()) {
            return true;
        }
        for (ScanFilter filter : filters) {
            if (filter.matches(result)) {
                return true;
            }
        }
        return false;
    }

    /** The advertising data: flags, service UUIDs, the bind key in bind mode, the name. */
    private byte[] advert(Mode mode) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        if (mode == Mode.DFU) {
            out.write(3);
            out.write(0x03);
            out.write(0x59);
            out.write(0xFE);
        } else {
            out.write(17);
            out.write(0x07);
            long lsb = NUS_SERVICE.getLeastSignificantBits();
            long msb = NUS_SERVICE.getMostSignificantBits();
            for (int i = 0; i < 8; i++) {
                out.write((int) (lsb >> (8 * i)));
            }
            for (int i = 0; i < 8; i++) {
                out.write((int) (msb >> (8 * i)));
            }
        }
        if (mode == Mode.BIND) {
            // manufacturer data under company id 0x0000: the bind key is held down
            out.write(4);
            out.write(0xFF);
            out.write(0x00);
            out.write(0x00);
            out.write(0x01);
        }
        byte[] name = (mode == Mode.DFU ? "DfuTarg" : "DrugBox").getBytes(StandardCharsets.US_ASCII);
        out.write(name.length + 1);
        out.write(0x09);
        out.write(name, 0, name.length);
        return out.toByteArray();
    }

    /**
     * The app (or a DFU, at the bootloader address) opens a GATT to the box: the box serves the UART service, or in
     * DFU mode the DFU service, and takes the link unless it is busy.
     */
    private void onNewGatt(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattCallback app = shadow.getGattCallback();
        boolean dfu = gatt.getDevice() == dfuDevice;
        if (mode == Mode.OFF || (mode == Mode.DFU) != dfu || link != null) {
            radio.add(() -> app.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED));
            return;
        }
        BluetoothGattService service = new BluetoothGattService(dfu ? DFU_SERVICE : NUS_SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(dfu ? DFU_PACKET : NUS_WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(dfu ? DFU_CONTROL : NUS_NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | (dfu ? BluetoothGattCharacteristic.PROPERTY_WRITE : 0),
                dfu ? BluetoothGattCharacteristic.PERMISSION_WRITE : 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        Link l = new Link(gatt, app, notify);
        shadow.setGattCallback(l);
        link = l;
        radio.add(() -> {
            if (link == l) {
                gatt.connect();
                if (mode == Mode.BIND) {
                    setMode(Mode.NORMAL);
                }
            }
        });
    }

    private void linkLost(Link l) {
        if (link == l) {
            link = null;
            pulseArmed = false;
            measuring = false;
            synchronized (pushedUnconfirmed) {
                pushedUnconfirmed.clear();
            }
            synchronized (askedUnconfirmed) {
                askedUnconfirmed.clear();
            }
            radio.add(assemblies::clear);
        }
    }

    /** The box ends the link itself (reset, DFU, power off). */
    private void dropLink() {
        Link l = link;
        if (l != null) {
            if (l.up) {
                shadowOf(l.gatt).notifyDisconnection(mac);
            }
            linkLost(l);
        }
    }

    // ---- frames

    /** One packet from the app: a whole command, or a part of a multi-packet one. */
    void receive(byte[] frame) {
        if (frame.length < 3) {
            return;
        }
        int head = frame[0] & 0xFF;
        int cmd = frame[1] & 0xFF;
        int sn = frame[2] & 0xFF;
        byte[] data = Arrays.copyOfRange(frame, 3, frame.length);
        if (sn == SN_SINGLE) {
            handle(head, cmd, data);
            return;
        }
        if (sn == SN_HEADER) {
            if (data.length >= 2) {
                assemblies.put(cmd, new Assembly((data[0] & 0xFF) | (data[1] & 0xFF) << 8));
            }
            return;
        }
        Assembly assembly = assemblies.get(cmd);
        if (assembly == null) {
            return;
        }
        assembly.parts.put(sn == SN_LAST ? Integer.MAX_VALUE : sn, data);
        int have = 0;
        for (byte[] part : assembly.parts.values()) {
            have += part.length;
        }
        boolean last = assembly.parts.containsKey(Integer.MAX_VALUE);
        if (!last || have < assembly.total) {
            return;
        }
        assemblies.remove(cmd);
        // every part but the last is full, and the parts run 2, 3, ... without a gap
        int expected = 2;
        for (Map.Entry<Integer, byte[]> part : assembly.parts.entrySet()) {
            boolean isLast = part.getKey() == Integer.MAX_VALUE;
            if (!isLast && (part.getKey() != expected++ || part.getValue().length != PART)) {
                send(HEAD_REPLY, cmd, new byte[]{0});
                return;
            }
        }
        if (have != assembly.total) {
            send(HEAD_REPLY, cmd, new byte[]{0});
            return;
        }
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        for (byte[] part : assembly.parts.values()) {
            whole.write(part, 0, part.length);
        }
        handle(head, cmd, whole.toByteArray());
    }

    private void handle(int head, int cmd, byte[] data) {
        heard.add(String.format("%02X %02X", head, cmd));
        if (head == HEAD_REPLY) {
            confirmed(cmd, data);
            return;
        }
        if (head != HEAD_CMD) {
            return;
        }
        switch (cmd) {
            case CMD_SYNC_TIME:
                if (data.length == 4) {
                    long seconds = (data[0] & 0xFFL) | (data[1] & 0xFFL) << 8 | (data[2] & 0xFFL) << 16 | (data[3] & 0xFFL) << 24;
                    clockOffsetMillis = seconds * 1000 - System.currentTimeMillis();
                }
                result(cmd, data.length == 4);
                break;
            case CMD_BATTERY:
                send(HEAD_REPLY, cmd, new byte[]{(byte) battery, (byte) (charging ? 1 : 0)});
                break;
            case CMD_DEVICE_INFO:
                send(HEAD_REPLY, cmd, deviceInfo());
                break;
            case CMD_GET_RECORD: {
                List<Record> all;
                synchronized (records) {
                    all = new ArrayList<>(records);
                }
                synchronized (askedUnconfirmed) {
                    askedUnconfirmed.clear();
                    askedUnconfirmed.addAll(all);
                }
                send(HEAD_REPLY, cmd, recordBytes(all));
                break;
            }
            case CMD_SET_PLAN:
                result(cmd, storePlan(data));
                break;
            case CMD_FIND:
                timesFound++;
                result(cmd, true);
                break;
            case CMD_PULSE_SWITCH:
                if (data.length == 1 && (data[0] == 1 || data[0] == 2)) {
                    pulseArmed = data[0] == 1;
                    measuring = measuring && pulseArmed;
                    result(cmd, true);
                } else {
                    result(cmd, false);
                }
                break;
            case CMD_DFU:
                result(cmd, true);
                dropLink();
                setMode(Mode.DFU);
                break;
            case CMD_REBOOT:
                result(cmd, true);
                // the box restarts a moment after confirming, as a real one does
                restartAt = SystemClock.uptimeMillis() + RESTART_MILLIS;
                break;
            default:
                // a command this box does not know
                result(cmd, false);
        }
    }

    /** The app's confirmation of records it took: they leave the box. */
    private void confirmed(int cmd, byte[] data) {
        if (data.length < 1 || data[0] != 1) {
            return;
        }
        List<Record> sent = cmd == CMD_UP_RECORD ? pushedUnconfirmed : cmd == CMD_GET_RECORD ? askedUnconfirmed : null;
        if (sent == null) {
            return;
        }
        synchronized (sent) {
            records.removeAll(sent);
            sent.clear();
        }
    }

    /** Flag byte (1 default, 2 today) then 6 bytes a reminder: group, id, hour, minute, interval LE16. */
    private boolean storePlan(byte[] data) {
        if (data.length < 1 || (data[0] != 1 && data[0] != 2) || (data.length - 1) % 6 != 0) {
            return false;
        }
        List<Reminder> plan = new ArrayList<>();
        for (int i = 1; i < data.length; i += 6) {
            int hour = data[i + 2];
            int minute = data[i + 3];
            if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
                return false;
            }
            plan.add(new Reminder(data[i] & 0xFF, data[i + 1] & 0xFF, hour, minute, (data[i + 4] & 0xFF) | (data[i + 5] & 0xFF) << 8));
        }
        List<Reminder> target = data[0] == 1 ? defaultPlan : todayPlan;
        synchronized (target) {
            target.clear();
            target.addAll(plan);
        }
        return true;
    }

    private List<Reminder> plan() {
        List<Reminder> today = todayPlan();
        return today.isEmpty() ? defaultPlan() : today;
    }

    /** Firmware version, build, model, 8 reserved bytes, serial, chip id: 29 bytes. */
    private byte[] deviceInfo() {
        byte[] info = new byte[29];
        info[0] = (byte) firmwareMajor;
        info[1] = (byte) firmwareMinor;
        info[2] = (byte) firmwareBuild;
        byte[] name = model.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(name, 0, info, 3, Math.min(4, name.length));
        System.arraycopy(serial, 0, info, 15, 6);
        System.arraycopy(cpuId, 0, info, 21, 8);
        return info;
    }

    private static byte[] recordBytes(List<Record> list) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Record r : list) {
            byte[] b = r.bytes();
            out.write(b, 0, b.length);
        }
        return out.toByteArray();
    }

    // ---- the bootloader

    /**
     * A DFU's command: create an object, or execute the whole object (the command object gives the file's name;
     * the data object, the file, restarts the box on it). Answered with its result on the control point.
     */
    private void dfuControl(byte[] op) {
        boolean ok = false;
        boolean restart = false;
        if (op.length == 6 && op[0] == DFU_CREATE && (op[1] == OBJECT_COMMAND || op[1] == OBJECT_DATA)) {
            objectType = op[1];
            objectSize = (op[2] & 0xFF) | (op[3] & 0xFF) << 8 | (op[4] & 0xFF) << 16 | (op[5] & 0xFF) << 24;
            object.reset();
            ok = true;
        } else if (op.length == 1 && op[0] == DFU_EXECUTE && object.size() == objectSize) {
            if (objectType == OBJECT_COMMAND) {
                firmwareName = object.toString(StandardCharsets.UTF_8);
                ok = true;
            } else {
                Matcher version = VERSION.matcher(firmwareName);
                restart = ok = isDfuZip(object.toByteArray()) && version.find();
                if (ok) {
                    firmwareMajor = Integer.parseInt(version.group(1));
                    firmwareMinor = Integer.parseInt(version.group(2));
                }
            }
        }
        notifyApp(new byte[]{(byte) DFU_RESPONSE, op.length > 0 ? op[0] : 0, (byte) (ok ? 1 : 0)});
        if (restart) {
            dropLink();
            setMode(Mode.NORMAL);
        }
    }

    /** A DFU package: a zip holding its manifest.json. Anything else, the bootloader refuses and stays. */
    private static boolean isDfuZip(byte[] file) {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(file))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (entry.getName().equals("manifest.json")) {
                    return true;
                }
            }
        } catch (IOException e) {
            // not a zip
        }
        return false;
    }

    /** Restarts the box once the time a confirmed reboot set has come. */
    private void restart() {
        if (restartAt != 0 && SystemClock.uptimeMillis() >= restartAt) {
            restartAt = 0;
            reset();
        }
    }

    /** The box forgets its plans, records and clock, and restarts: the link drops. */
    private void reset() {
        resets++;
        defaultPlan.clear();
        todayPlan.clear();
        records.clear();
        clockOffsetMillis = 0;
        dropLink();
        setMode(Mode.NORMAL);
    }

    private void result(int cmd, boolean ok) {
        send(HEAD_REPLY, cmd, new byte[]{(byte) (ok ? 1 : 0)});
    }

    /** Sends a report: one packet if it fits, else a header and numbered parts, the last numbered 0xFF. */
    void send(int head, int cmd, byte[] data) {
        for (byte[] packet : packets(head, cmd, data)) {
            notifyApp(packet);
        }
    }

    static List<byte[]> packets(int head, int cmd, byte[] data) {
        List<byte[]> out = new ArrayList<>();
        if (data.length <= PART) {
            byte[] p = new byte[3 + data.length];
            p[0] = (byte) head;
            p[1] = (byte) cmd;
            p[2] = SN_SINGLE;
            System.arraycopy(data, 0, p, 3, data.length);
            out.add(p);
            return out;
        }
        int parts = (data.length + PART - 1) / PART;
        if (parts > 0xFD) {
            throw new IllegalArgumentException("a report this long needs more than one group");
        }
        out.add(new byte[]{(byte) head, (byte) cmd, SN_HEADER, (byte) data.length, (byte) (data.length >> 8), 1, 0});
        for (int i = 0; i < parts; i++) {
            int from = i * PART;
            int to = Math.min(data.length, from + PART);
            byte[] p = new byte[3 + to - from];
            p[0] = (byte) head;
            p[1] = (byte) cmd;
            p[2] = (byte) (i == parts - 1 ? SN_LAST : i + 2);
            System.arraycopy(data, from, p, 3, to - from);
            out.add(p);
        }
        return out;
    }

    private void notifyApp(byte[] packet) {
        Link l = link;
        if (l == null || !l.up || !l.notifying) {
            return;
        }
        l.notify.setValue(packet);
        l.app.onCharacteristicChanged(l.gatt, l.notify);
    }

    // ---- the pulse sensor

    private void measure() {
        if (!measuring) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        while (measuring && nextWave <= now && nextWave < measureEnd) {
            notifyApp(wave(SN_SINGLE));
            nextWave += WAVE_EVERY_MILLIS;
        }
        while (measuring && nextAverage <= now && nextAverage < measureEnd) {
            notifyApp(new byte[]{(byte) HEAD_CMD, CMD_AVG_PULSE, SN_SINGLE, (byte) spo2, (byte) pulse});
            nextAverage += AVERAGE_EVERY_MILLIS;
        }
        if (measuring && now >= measureEnd) {
            finishMeasuring();
        }
    }

    private void finishMeasuring() {
        notifyApp(wave(SN_LAST));
        measuring = false;
        pulseArmed = false;
    }

    /** A frame of the pulse wave: samples 40 ms apart of a wave beating at the pulse rate. */
    private byte[] wave(int sn) {
        byte[] p = new byte[3 + SAMPLES_PER_WAVE];
        p[0] = (byte) HEAD_CMD;
        p[1] = CMD_PULSE_WAVE;
        p[2] = (byte) sn;
        for (int i = 0; i < SAMPLES_PER_WAVE; i++, sample++) {
            double t = sample * 0.04;
            p[3 + i] = (byte) Math.round(128 + 100 * Math.sin(2 * Math.PI * pulse / 60.0 * t));
        }
        return p;
    }

    /** The next address: the bootloader's, which is the box's plus one. */
    private static String next(String mac) {
        long value = Long.parseLong(mac.replace(":", ""), 16) + 1;
        String hex = String.format("%012X", value & 0xFFFFFFFFFFFFL);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            out.append(i == 0 ? "" : ":").append(hex, i, i + 2);
        }
        return out.toString();
    }
}
