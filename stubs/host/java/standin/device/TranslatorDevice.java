/*
 * Plays the device's side of a Bluetooth link inside Robolectric by registering a connection hook
 * on its remote device, then, when the phone connects, putting the `link` wrapper in place of the
 * app's GATT callback and registering the three services. Every write the app makes passes through
 * `link`, which copies the value first and then sends command writes to `onCommand` and data
 * writes to `onDataPacket`. Those handlers update shared state: `speedLevel` sets the frame size
 * used for audio groups and info pages, `outgoing` and `outgoingIndex` move forward on each full
 * confirm, and an empty command write resets the incoming clip. `notify` always stores the value
 * on the characteristic, but it reaches the app only while a link is up and the app has turned on
 * notifications for that UUID through its CCCD write. Until then, frames are kept only as the
 * characteristic's value. When out of range, the hook returns without connecting, so the app's
 * connect attempt gets no answer.
 */
package standin.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.SystemClock;

import com.garsalia.ble.config.BatteryUuids;
import com.garsalia.ble.command.session.core.CommandSession;
import com.garsalia.ble.config.BleUuids;
import com.garsalia.ble.receive.ReceiveSession;
import com.garsalia.ble.receive.SendSession;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * STAND-IN, not the real device: a plain stand-in for the Bluetooth translator device, for tests under
 * Robolectric. It lives in Robolectric's Bluetooth shadows: it advertises through ShadowBluetoothLeScanner,
 * takes the app's GATT connection through ShadowBluetoothDevice's connection hook, serves its GATT table
 * through ShadowBluetoothGatt and sends notifications into the app's GattCallback, as the phone's stack would.
 * <p>
 * Everything it says follows the app's own protocol (com.garsalia.ble): the advert that BleScanner connects to
 * (a name, the 16-bit service UUID FF10 of BleUuids, last advert byte 04), the services of BleUuids and
 * BatteryUuids (command FF00: FF01 write / FF02 notify; data FF10: FF11 write without response / FF12 notify;
 * battery 180F: 2A19 read / notify), and the answers to CommandSender's and BleConnectManager's commands as
 * BleCommandDispatcher reads them. Its button sends the start-audio frame (09 01), then the audio group by group as
 * ReceiveSession takes it (frames [index][audio]; the next group after the app's full confirm 0A, missing frames
 * again after a partial one) and the end report (0B + length) with the last group. The audio the app sends back
 * (SendSession's frames) is confirmed group by group with 0A and kept as played; a press during playback stops it
 * (04). A firmware or resource file sent through CommandSession is taken in, checked (XOR byte) and answered on
 * FF12; the reboot command ends the link. In record-pen mode (14 frames) it answers entering and leaving, and sends
 * its recorded audio from start to stop. What the app writes is kept: commands, packets, audio played, files.
 */
public class TranslatorDevice {

    /** The state byte that ends the advert: BleScanner connects only to a device whose advert ends with 04. */
    private static final byte READY = 0x04;
    /** GATT status of a link that the device ended (remote user terminated connection). */
    private static final int REMOTE_TERMINATED = 19;
    private static final UUID CCCD = UUID.fromString(BatteryUuids.cccdUuid);
    /** Bytes of audio or of an upgrade file in one group. */
    private static final int GROUP_BYTES = 360;

    private final BluetoothDevice device;
    private final String name;
    private final BluetoothGattCharacteristic commandWrite = characteristic(BleUuids.uuidFf01, BluetoothGattCharacteristic.PROPERTY_WRITE);
    private final BluetoothGattCharacteristic commandNotify = characteristic(BleUuids.uuidFf02, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    private final BluetoothGattCharacteristic dataWrite = characteristic(BleUuids.uuidFf11, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
    private final BluetoothGattCharacteristic dataNotify = characteristic(BleUuids.uuidFf12, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    private final BluetoothGattCharacteristic batteryLevel = characteristic(BatteryUuids.batteryLevelUuid,
            BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    private final List<BluetoothGattService> services = new ArrayList<>();

    // what the device knows about itself
    private String serialNumber = "TD00000000000000001";
    private final String firmware = "V1.0.00";
    private final String resource = "RES0100";
    private final String languageVersion = "zh-en-1";
    private byte[] bindCode;
    private int volume = 8;
    private byte[] sleepTime = {(byte) 0xB4, 0, 0, 0};
    private byte breathLight = 0;
    private int speedLevel = 0;
    private boolean inRange = true;

    // the link
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private final Set<UUID> notifying = new HashSet<>();

    // what the app sent
    private final List<byte[]> commands = new ArrayList<>();
    private final List<byte[]> played = new ArrayList<>();
    private final ByteArrayOutputStream playedAudio = new ByteArrayOutputStream();
    private final List<byte[]> files = new ArrayList<>();

    // the audio transfers: groups of frames going out, and the frames of the group coming in
    private final List<byte[][]> outgoing = new ArrayList<>();
    private int outgoingIndex;
    private byte[] endReport;
    private byte[][] incoming;
    private int incomingGroup;
    private boolean clipEnds;
    private boolean playing;
    // record-pen mode: what the microphone records, and whether a recording runs
    private byte[] recordAudio;
    private boolean recording;

    // an upgrade file coming in on the data channel
    private ByteArrayOutputStream upgrade;
    private int upgradeLength;

    public TranslatorDevice(String address, String name, int battery) {
        this.name = name;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onConnection);
        services.add(service(BleUuids.uuidFf00, commandWrite, commandNotify));
        services.add(service(BleUuids.uuidFf10, dataWrite, dataNotify));
        services.add(service(BatteryUuids.batteryServiceUuid, batteryLevel));
        batteryLevel.setValue(new byte[]{(byte) battery});
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * Sends one advert: scans that run now see it at once, scans that start later find it too.
     */
    public void advertise(int rssi) {
        int uuid16 = (int) (BleUuids.uuidFf10.getMostSignificantBits() >>> 32) & 0xFFFF;
        byte[] nameBytes = (name + (char) READY).getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream advert = new ByteArrayOutputStream();
        advert.write(new byte[]{2, ScanRecord.DATA_TYPE_FLAGS, 0x06}, 0, 3);
        advert.write(new byte[]{3, ScanRecord.DATA_TYPE_SERVICE_UUIDS_16_BIT_PARTIAL, (byte) uuid16, (byte) (uuid16 >> 8)}, 0, 4);
        advert.write(nameBytes.length + 1);
        advert.write(ScanRecord.DATA_TYPE_LOCAL_NAME_COMPLETE);
        advert.write(nameBytes, 0, nameBytes.length);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advert.toByteArray()), rssi, SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        scanner.addScanResult(result);
        for (ShadowBluetoothLeScanner.ScanParams scan : scanner.getActiveScans()) {
            List<ScanFilter> filters = scan.scanFilters();
            if (scan.scanCallback() != null && (filters == null || filters.isEmpty() || filters.stream().anyMatch(f -> f.matches(result)))) {
                scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    }

    /** Out of range, the device takes no connection: the app's connect attempt gets no answer. */
    public void setInRange(boolean inRange) {
        this.inRange = inRange;
    }

    /** The device ends the link (powered off, walked away). */
    public void dropLink() {
        BluetoothGatt link = gatt;
        gatt = null;
        if (link != null) {
            app.onConnectionStateChange(link, REMOTE_TERMINATED, BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    public boolean isConnected() {
        return gatt != null;
    }

    /**
     * The talk button: a press during playback first stops it (04). Then the start frame 09 01 on the command
     * channel and the first group of the audio on the data channel: groups of 360 bytes, each in frames of the
     * agreed size (index byte + audio). The app's confirm 0A brings the next group; the last group goes with the end
     * report 0B and the audio length (4 bytes, little endian, as BleReceiveManager.parseDataLength reads it).
     */
    public void pressButton(byte[] audio) {
        if (playing) {
            playing = false;
            send(new byte[]{SendSession.STOPPED, 0x00});
        }
        sendAudio(audio);
    }

    /** The start frame, then the audio group by group; the end report comes with the last group unless recording. */
    private void sendAudio(byte[] audio) {
        send(new byte[]{0x09, 0x01});
        outgoing.clear();
        outgoingIndex = 0;
        int payload = frameSize() - 1;
        for (int group = 0; group < audio.length; group += GROUP_BYTES) {
            int end = Math.min(audio.length, group + GROUP_BYTES);
            List<byte[]> frames = new ArrayList<>();
            for (int index = 0, at = group; at < end; index++, at += payload) {
                byte[] frame = new byte[1 + Math.min(payload, end - at)];
                frame[0] = (byte) index;
                System.arraycopy(audio, at, frame, 1, frame.length - 1);
                frames.add(frame);
            }
            outgoing.add(frames.toArray(new byte[0][]));
        }
        int n = audio.length;
        endReport = new byte[]{0x0B, (byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)};
        sendGroup();
    }

    /** What the device records in record-pen mode (G.722), sent on each start of a recording. */
    public void setRecordAudio(byte[] audio) {
        recordAudio = audio;
    }

    /** The record key: asks the app to start (14 05), or ends the running recording with the end report (0B). */
    public void pressRecordKey() {
        if (recording) {
            recording = false;
            send(endReport);
        } else {
            send(new byte[]{0x14, 0x05});
        }
    }

    /**
     * Record-pen state 14 [state] as RecordEnum names it: entering (03) and leaving (04) are answered with the same
     * frame; start (01, or 05 granting the device's request) sends the recorded audio, its end report held back until
     * stop (02); 00 refuses, nothing is recorded.
     */
    private void onRecordState(byte state) {
        if (state == 0x01 || state == 0x05) {
            recording = true;
            sendAudio(recordAudio);
        } else if (state == 0x02 && recording) {
            pressRecordKey();
        } else if (state == 0x03 || state == 0x04) {
            recording = false;
            send(new byte[]{0x14, state});
        }
    }

    /** Sends the current group, and the end report with the last one. */
    private void sendGroup() {
        for (byte[] frame : outgoing.get(outgoingIndex)) {
            notify(dataNotify, frame);
        }
        if (outgoingIndex == outgoing.size() - 1 && !recording) {
            send(endReport);
        }
    }

    /** The app's confirm 0A [group][bitmap]: a full one brings the next group, a partial one the frames missing. */
    private void onConfirm(byte[] confirm) {
        if (outgoingIndex >= outgoing.size() || confirm.length < 5) {
            return;
        }
        byte[][] frames = outgoing.get(outgoingIndex);
        boolean full = true;
        for (int i = 0; i < frames.length; i++) {
            if (!bit(confirm, 2, i)) {
                full = false;
                notify(dataNotify, frames[i]);
            }
        }
        if (full && ++outgoingIndex < outgoing.size()) {
            sendGroup();
        }
    }

    /**
     * A packet on the data characteristic: a part of the upgrade file while one comes in, else a frame of the audio
     * to play. A group is confirmed (0A + bitmap) once all its frames are there: the frames of a full group, or up to
     * the frame marked last (high bit of the index).
     */
    private void onDataPacket(byte[] packet) {
        played.add(packet);
        if (upgrade != null) {
            onUpgradeData(packet);
            return;
        }
        if (packet.length < 2) {
            return;
        }
        int groupLength = (GROUP_BYTES + frameSize() - 2) / (frameSize() - 1);
        if (incoming == null) {
            incoming = new byte[groupLength][];
        }
        int index = packet[0] & ~SendSession.LAST_FRAME & 0xFF;
        if (index >= incoming.length) {
            return;
        }
        if ((packet[0] & SendSession.LAST_FRAME) != 0) {
            incoming = Arrays.copyOf(incoming, index + 1);
            clipEnds = true;
        }
        incoming[index] = Arrays.copyOfRange(packet, 1, packet.length);
        playing = true;
        byte[] ack = {ReceiveSession.CONFIRM, (byte) incomingGroup, 0, 0, 0};
        for (int i = 0; i < incoming.length; i++) {
            if (incoming[i] == null) {
                return;
            }
            ack[2 + i / 8] |= (byte) (0x80 >> (i % 8));
        }
        for (byte[] frame : incoming) {
            playedAudio.write(frame, 0, frame.length);
        }
        playing = !clipEnds;
        clipEnds = false;
        incoming = null;
        incomingGroup++;
        send(ack);
    }

    private void onUpgradeData(byte[] packet) {
        int before = upgrade.size();
        upgrade.write(packet, 0, packet.length);
        int size = upgrade.size();
        if (size / GROUP_BYTES > before / GROUP_BYTES || size >= upgradeLength) {
            int group = (size - 1) / GROUP_BYTES;
            notify(dataNotify, new byte[]{CommandSession.UPGRADE_GROUP, (byte) group, (byte) (group >> 8)});
        }
        if (size >= upgradeLength) {
            byte[] file = upgrade.toByteArray();
            upgrade = null;
            byte xor = 0;
            for (int i = 0; i < file.length - 1; i++) {
                xor ^= file[i];
            }
            boolean ok = file.length == upgradeLength && xor == file[file.length - 1];
            if (ok) {
                files.add(Arrays.copyOf(file, file.length - 1));
            }
            notify(dataNotify, new byte[]{CommandSession.UPGRADE_RESULT, (byte) (ok ? 1 : 0)});
        }
    }

    private static boolean bit(byte[] bytes, int offset, int i) {
        return (bytes[offset + i / 8] & (0x80 >> (i % 8))) != 0;
    }

    /** Battery level changes: the readable value, and a notification if the app asked for them. */
    public void setBattery(int level) {
        notify(batteryLevel, new byte[]{(byte) level});
    }

    /** Each write on the command characteristic, in order (empty ones too). */
    public List<byte[]> getCommands() {
        return commands;
    }

    /** Each packet written on the data characteristic, as written. */
    public List<byte[]> getPlayed() {
        return played;
    }

    /** The audio the app sent to be played (G.722, as the app framed it, frames joined in order). */
    public byte[] getPlayedAudio() {
        return playedAudio.toByteArray();
    }

    /** Each upgrade file taken in whole with a right check byte (the check byte dropped). */
    public List<byte[]> getFiles() {
        return files;
    }

    /** The SN (19 characters) the device reports; its first letters name the maker the app asks for releases. */
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public byte[] getBindCode() {
        return bindCode;
    }

    public int getVolume() {
        return volume;
    }

    /** Sends one frame on the command channel. */
    public void send(byte[] frame) {
        notify(commandNotify, frame);
    }

    /**
     * Frame size per speed level, as BleCommandDispatcher.handleAudioPackageSize reads the 0x20 answer.
     */
    private int frameSize() {
        return speedLevel == 1 ? 40 : speedLevel == 2 ? 80 : 20;
    }

    private void onCommand(byte[] command) {
        commands.add(command);
        if (command.length == 0) { // the app starts or stops a playback: a new clip begins
            incoming = null;
            incomingGroup = 0;
            clipEnds = false;
            return;
        }
        switch (command[0] & 0xFF) {
            case 0x18: // handshake, answered with itself
            case 0x26: // status query: the app plays its refusal prompt on this answer
                send(command);
                break;
            case 0x0D: // bind code (16 bytes) and mode (03: bind anew)
                onBind(command);
                break;
            case 0x0F:
                send(frame(0x0F, serialNumber, 19));
                break;
            case 0x11:
                send(frame(0x11, firmware, 7));
                break;
            case 0x12:
                send(frame(0x12, resource, 7));
                break;
            case 0x20: // speed: the answer sets the frame size
                speedLevel = command.length > 1 ? command[1] : 0;
                send(new byte[]{0x20, (byte) speedLevel});
                break;
            case 0x03: // volume: read, or set when a value follows; reported as 01 + volume
                if (command.length > 1) {
                    volume = command[1] & 0xFF;
                }
                send(new byte[]{0x01, (byte) volume});
                break;
            case 0x04: // sleep time in seconds (4 bytes, little endian); reported as 02 + time
                if (command.length >= 5) {
                    sleepTime = Arrays.copyOfRange(command, 1, 5);
                }
                byte[] report = new byte[5];
                report[0] = 0x02;
                System.arraycopy(sleepTime, 0, report, 1, 4);
                send(report);
                break;
            case 0x16: // breath light switch
                if (command.length > 1) {
                    breathLight = command[1];
                }
                send(new byte[]{0x16, breathLight});
                break;
            case 0x17: // buzzer switch: no answer, the app reads a 17 frame from the device as its audio quality
                break;
            case 0x15: // new name, zero padded
                send(new byte[]{0x15, 0x01});
                break;
            case 0x14:
                onRecordState(command[1]);
                break;
            case ReceiveSession.CONFIRM:
                onConfirm(command);
                break;
            case CommandSession.UPGRADE_MEM_TYPE: // a file comes in on the data channel next
                upgrade = new ByteArrayOutputStream();
                upgradeLength = 0;
                notify(dataNotify, new byte[]{CommandSession.UPGRADE_MEM_TYPE, 0x01});
                break;
            case CommandSession.UPGRADE_FILE_LENGTH:
                upgradeLength = (command[1] & 0xFF) | (command[2] & 0xFF) << 8 | (command[3] & 0xFF) << 16 | (command[4] & 0xFF) << 24;
                notify(dataNotify, new byte[]{CommandSession.UPGRADE_FILE_LENGTH, 0x01});
                break;
            case CommandSession.UPGRADE_REBOOT:
                dropLink();
                break;
            case 0x27: // device info, page by page from the offset asked for
                sendInfoPage(command.length > 1 ? command[1] & 0xFF : 0);
                break;
            default:
                break;
        }
    }

    /**
     * Connection status 0C: 01 accepted, 00 malformed, 02 refused (bound to another user). A device that is
     * bound accepts only its bind code, unless mode 03 binds it anew. After an accepted bind it reports its
     * language resource version (28 + text).
     */
    private void onBind(byte[] command) {
        if (command.length != 18) {
            send(new byte[]{0x0C, 0x00});
            return;
        }
        byte[] code = Arrays.copyOfRange(command, 1, 17);
        if (bindCode != null && !Arrays.equals(bindCode, code) && command[17] != 0x03) {
            send(new byte[]{0x0C, 0x02});
            return;
        }
        bindCode = code;
        send(new byte[]{0x0C, 0x01});
        byte[] text = languageVersion.getBytes(StandardCharsets.UTF_8);
        byte[] version = new byte[text.length + 1];
        version[0] = 0x28;
        System.arraycopy(text, 0, version, 1, text.length);
        send(version);
    }

    /**
     * Device info as DevInfoAct reads it: 27, last (00 more / 01 last), length, then that many bytes of the
     * text (lines "name:value", ended by a NUL after the last line); the app asks for the next page with 27 + the
     * count it has.
     */
    private void sendInfoPage(int offset) {
        byte[] info = ("SN:" + serialNumber + "\nFW:" + firmware + "\nRES:" + resource + "\n\0").getBytes(StandardCharsets.UTF_8);
        int length = Math.min(frameSize() - 3, info.length - offset);
        boolean last = offset + length >= info.length;
        byte[] page = new byte[3 + length];
        page[0] = 0x27;
        page[1] = (byte) (last ? 1 : 0);
        page[2] = (byte) length;
        System.arraycopy(info, offset, page, 3, length);
        send(page);
    }

    private static byte[] frame(int opcode, String text, int size) {
        byte[] frame = new byte[1 + size];
        frame[0] = (byte) opcode;
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, frame, 1, Math.min(size, bytes.length));
        return frame;
    }

    private void notify(BluetoothGattCharacteristic characteristic, byte[] value) {
        characteristic.setValue(value);
        if (gatt != null && notifying.contains(characteristic.getUuid())) {
            app.onCharacteristicChanged(gatt, characteristic, value);
        }
    }

    /** The phone opens a GATT connection to this device. */
    private void onConnection(BluetoothGatt newGatt) {
        if (!inRange) {
            return;
        }
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        app = shadow.getGattCallback();
        shadow.setGattCallback(link);
        for (BluetoothGattService service : services) {
            shadow.addDiscoverableService(service);
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                if (characteristic.getDescriptor(CCCD) != null) {
                    shadow.allowCharacteristicNotification(characteristic);
                }
            }
        }
        notifying.clear();
        gatt = newGatt;
        newGatt.connect();
    }

    /** Sits between the phone's stack and the app's callback: passes each event on and sees what the app did. */
    private final BluetoothGattCallback link = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && g == gatt) {
                gatt = null;
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            app.onCharacteristicRead(g, c, value, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
            app.onCharacteristicWrite(g, c, status);
            if (c == commandWrite) {
                onCommand(value);
            } else if (c == dataWrite) {
                onDataPacket(value);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (Arrays.equals(d.getValue(), BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
                notifying.remove(d.getCharacteristic().getUuid());
            } else {
                notifying.add(d.getCharacteristic().getUuid());
            }
            app.onDescriptorWrite(g, d, status);
        }
    };

    private static BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        return characteristic;
    }

    private static BluetoothGattService service(UUID uuid, BluetoothGattCharacteristic... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic characteristic : characteristics) {
            service.addCharacteristic(characteristic);
        }
        return service;
    }
}
