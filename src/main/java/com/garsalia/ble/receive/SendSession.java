/*
 * Splits outgoing audio into groups of numbered frames and releases one group at a time, waiting
 * for the device's bitmap before the next. The caller appends audio with addData, polls hasData,
 * and sends whatever takePackets returns. onResponse then does one of three things: frees the
 * in-flight group and reports onSent, hands back the frames the bitmap lacks through onNextData,
 * or stops the session on 04. State is guarded by the object lock, and listener calls in
 * onResponse run outside it.
 */
package com.garsalia.ble.receive;

import com.welnonix.lib_base.log.Logger;
import com.garsalia.ble.config.BatteryUuids;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * description：手机 -> 设备 的音频发送会话 (TTS 和提示音在设备上播放) \n
 * 音频按 BatteryUuids.groupByteSize 分组, 每组分帧 [帧序号][音频] (每帧最多 frameSize - 1 字节音频), 整段音频的
 * 最后一帧的帧序号最高位为 1. 一次只发一组: 设备收到后回确认包 0A [组号][收到的帧的位图], 位图完整时才发下一组,
 * 不完整时补发缺少的帧 (onNextData). 设备回 04 表示它停止了播放, 会话随之停止. \n
 * 不满一组的数据等更多的数据到来, 或等到最后一段 (end) 时发出. \n
 */
public class SendSession {

    /**
     * 设备停止播放
     */
    public static final byte STOPPED = 0x04;
    /**
     * 帧序号的这一位表示整段音频的最后一帧
     */
    public static final int LAST_FRAME = 0x80;

    private final SendSessionListener listener;
    /**
     * Audio added but not yet cut into a group; takePackets removes one group from its front.
     */
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    /**
     * 已发出、等待确认的一组的各帧
     */
    private byte[][] inFlight;
    private int groupIndex;
    /**
     * Once any addData passes true, it stays set until clear.
     */
    private boolean end;
    private boolean active;

    public SendSession(SendSessionListener listener) {
        this.listener = listener;
    }

    /**
     * @param end 是否为最后一段
     */
    public synchronized void addData(byte[] data, boolean end) {
        pending.write(data, 0, data.length);
        this.end |= end;
    }

    /**
     * 是否有一组可以现在发出
     */
    public synchronized boolean hasData() {
        // A full group may go at any time, but a short tail only after end, and nothing while a
        // group awaits confirmation.
        return active && inFlight == null
                && (pending.size() >= BatteryUuids.groupByteSize || end && pending.size() > 0);
    }

    /**
     * 取出下一组的各帧并记为等待确认; 没有可发的组时为空
     */
    public synchronized ArrayList<byte[]> takePackets() {
        ArrayList<byte[]> packets = new ArrayList<>();
        if (!hasData()) {
            return packets;
        }
        byte[] data = pending.toByteArray();
        int size = Math.min(BatteryUuids.groupByteSize, data.length);
        pending.reset();
        // Keeps what follows the taken group. For example, 1000 pending bytes with a group size of
        // 600 leave bytes 600 to 999.
        pending.write(data, size, data.length - size);
        boolean lastGroup = end && pending.size() == 0;
        int payload = BatteryUuids.frameSize - 1;
        for (int at = 0, index = 0; at < size; at += payload, index++) {
            byte[] frame = new byte[1 + Math.min(payload, size - at)];
            // Example with frameSize 20 (payload 19) and a final group of 40 bytes: frames start
            // at 0, 19 and 38 and carry 19, 19 and 2 bytes. Only the third meets at + 19 >= 40, so
            // its number is 2 | 0x80 = 0x82.
            frame[0] = (byte) (lastGroup && at + payload >= size ? index | LAST_FRAME : index);
            System.arraycopy(data, at, frame, 1, frame.length - 1);
            packets.add(frame);
        }
        inFlight = packets.toArray(new byte[0][]);
        return packets;
    }

    /**
     * 设备的应答 (04 或 0A)
     */
    public void onResponse(byte[] data) {
        ArrayList<byte[]> missing = new ArrayList<>();
        synchronized (this) {
            if (data[0] == STOPPED) {
                Logger.info("[ble data] 设备停止了播放");
                active = false;
                clear();
            } else if (active && inFlight != null && data[1] == (byte) groupIndex) {
                for (int i = 0; i < inFlight.length; i++) {
                    // Same layout as the receive side: frame i is bit 0x80 >> (i % 8) of byte 2 +
                    // i / 8.
                    if ((data[2 + i / 8] & (0x80 >> (i % 8))) == 0) {
                        missing.add(inFlight[i]);
                    }
                }
                // Only a complete bitmap frees the slot and advances the group. With frames
                // missing, the group stays in flight and the next bitmap is checked the same way.
                if (missing.isEmpty()) {
                    inFlight = null;
                    groupIndex++;
                }
            } else {
                return;
            }
        }
        if (data[0] == STOPPED) {
            listener.onStop();
        } else if (missing.isEmpty()) {
            listener.onSent();
        } else {
            for (byte[] frame : missing) {
                listener.onNextData(frame);
            }
        }
    }

    /**
     * 最后一段已经加入, 并且所有数据都已得到设备确认
     */
    public synchronized boolean isSendOver() {
        return end && pending.size() == 0 && inFlight == null;
    }

    public synchronized void start() {
        active = true;
    }

    public synchronized void stop() {
        active = false;
    }

    /**
     * 丢弃未发出和未确认的数据
     */
    public synchronized void clear() {
        pending.reset();
        inFlight = null;
        // Group numbers start again at 0 for the next run.
        groupIndex = 0;
        end = false;
    }

    public synchronized void reset() {
        stop();
        clear();
    }

    public interface SendSessionListener {
        /**
         * 一组已得到设备确认
         */
        void onSent();

        /**
         * 设备停止了播放
         */
        void onStop();

        /**
         * 需要补发的一帧
         */
        void onNextData(byte[] nextData);
    }
}
