/*
 * Rebuilds audio that the device pushes as numbered frames into whole groups, acknowledging each
 * group with a bitmap. onData files each frame by number under the object lock. When every slot is
 * filled, it hands the group and a complete confirm packet to the listener outside the lock. The
 * timer is restarted on every frame and calls onTimeout on silence. onTimeout asks once for the
 * missing frames, and on the next silence ends reception through BleReceiveManager. start must
 * come first, since frames are dropped while active is false.
 */
package com.garsalia.ble.receive;

import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.timer.DelayTimer;
import com.dordeza.lib_ble.baseble.utils.HexUtil;
import com.garsalia.ble.config.BatteryUuids;

import java.io.ByteArrayOutputStream;

/**
 * description：设备 -> 手机 的音频接收会话 (按键录音) \n
 * 数据通道上每一帧为 [帧序号][音频], 帧序号在组内从 0 开始. 一组 BatteryUuids.groupByteSize 字节的音频,
 * 分为 BatteryUuids.groupLength 帧, 每帧最多 frameSize - 1 字节音频. \n
 * 一组收齐后交给监听者 (isLast 为 true), 并给出确认包 0A [组号][收到的帧的位图 3 字节, 高位在前];
 * 设备收到完整的确认包后发送下一组. 超时仍缺帧时给出不完整的确认包 (isLast 为 false), 设备补发缺少的帧;
 * 再次超时则结束接收. 最后不满一组的数据在 stop 时交出 (onFinish). \n
 */
public class ReceiveSession {

    /**
     * 确认包指令码, 两个方向相同
     */
    public static final byte CONFIRM = 0x0A;
    /**
     * 收不到数据多久以后补要缺少的帧或结束接收 (毫秒)
     */
    private static final long RECEIVE_TIMEOUT = 3000;

    private final ReceiveSessionListener listener;
    /**
     * Exposed through getTimer so callers can push the timeout back as well.
     */
    private final Timer timer = new Timer();
    /**
     * 当前组已收到的各帧的音频, 按帧序号
     */
    private byte[][] frames = new byte[BatteryUuids.groupLength][];
    /**
     * Number of the group being filled. It goes into byte 1 of the confirm packet as (byte)
     * groupIndex, so group 256 is sent as 0.
     */
    private int groupIndex;
    /**
     * 已收齐的组的字节数
     */
    private int completeLength;
    /**
     * active gates onData, stop and onTimeout.
     */
    private boolean active;
    /**
     * Set once the single request for missing frames has been made; any new frame clears it,
     * allowing one more request after the next gap.
     */
    private boolean retried;

    public ReceiveSession(ReceiveSessionListener listener) {
        this.listener = listener;
    }

    public Timer getTimer() {
        return timer;
    }

    public synchronized void start() {
        reset();
        active = true;
        timer.restart();
    }

    /**
     * 数据通道的一帧. 帧序号超出一组的帧数、没有音频或长于 frameSize 的帧被丢弃.
     */
    public void onData(byte[] data) {
        byte[] confirm;
        byte[] group;
        int index;
        synchronized (this) {
            if (!active) {
                return;
            }
            // A one-byte frame has no audio and maps to -1, so it is rejected. The number is read
            // unsigned, so 0xFF is 255 and fails the range test.
            int frame = data.length > 1 ? data[0] & 0xFF : -1;
            if (frame < 0 || frame >= frames.length || data.length > BatteryUuids.frameSize) {
                Logger.info("[ble data] 丢弃格式不对的数据帧 " + HexUtil.encodeHexStr(data));
                return;
            }
            byte[] audio = new byte[data.length - 1];
            System.arraycopy(data, 1, audio, 0, audio.length);
            // A repeated frame number replaces the earlier audio instead of adding it twice.
            frames[frame] = audio;
            retried = false;
            timer.restart();
            // Returns while any slot is empty; only a full group gets past this loop.
            for (byte[] received : frames) {
                if (received == null) {
                    return;
                }
            }
            confirm = confirm();
            group = pendingData();
            // The group number advances and frames is replaced inside the lock. A frame of the
            // next group that arrives while the listener runs therefore lands in the fresh array.
            index = groupIndex++;
            completeLength += group.length;
            frames = new byte[BatteryUuids.groupLength][];
        }
        // Called outside the lock, so the listener's work does not hold up onData, stop or the
        // timer on other threads.
        listener.onConfirm(confirm, group, true, index);
    }

    /**
     * 已收到的字节数, 包括未收齐的当前组
     */
    public synchronized int getReceivedLength() {
        // Example: two complete groups of 600 bytes plus three 19-byte frames of the current group
        // give 1200 + 57 = 1257.
        return completeLength + pendingData().length;
    }

    /**
     * 设备报告的总长度是否已经全部收到
     */
    public synchronized boolean checkFull(int length) {
        return getReceivedLength() >= length;
    }

    /**
     * 结束接收: 当前组已收到的数据 (可能为空) 经 onFinish 交出
     */
    public void stop() {
        byte[] rest;
        int index;
        synchronized (this) {
            if (!active) {
                return;
            }
            active = false;
            timer.cancel();
            rest = pendingData();
            index = groupIndex;
        }
        // Runs outside the lock and reports the number of the unfinished group. rest is empty when
        // the last group was complete.
        listener.onFinish(rest, index);
    }

    /**
     * 放弃接收, 不再交出数据也不再确认; 之后到来的数据被丢弃
     */
    public synchronized void abort() {
        active = false;
        timer.cancel();
    }

    /**
     * Calls abort first, so a reset session stays inactive until start.
     */
    public synchronized void reset() {
        abort();
        frames = new byte[BatteryUuids.groupLength][];
        groupIndex = 0;
        completeLength = 0;
    }

    /**
     * 当前组收到的帧, 按帧序号连起来
     */
    private byte[] pendingData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] frame : frames) {
            if (frame != null) {
                out.write(frame, 0, frame.length);
            }
        }
        return out.toByteArray();
    }

    /**
     * 0A [组号][位图]: 第 i 帧收到时, 位图第 i 位 (从最高位数起) 为 1
     */
    private byte[] confirm() {
        // Example with ten frames where 0, 1 and 9 arrived: bytes 2 to 4 are C0 40 00, since frame
        // 9 is byte 2 + 9 / 8 = 3, bit 0x80 >> 1. Three bitmap bytes cover at most 24 frames.
        byte[] confirm = {CONFIRM, (byte) groupIndex, 0, 0, 0};
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] != null) {
                confirm[2 + i / 8] |= (byte) (0x80 >> (i % 8));
            }
        }
        return confirm;
    }

    private void onTimeout() {
        byte[] confirm;
        int index;
        synchronized (this) {
            if (!active) {
                return;
            }
            // Reception ends on a second timeout with no frame between, or on a timeout with
            // nothing received in the current group. Otherwise one incomplete confirm asks for the
            // missing frames and the timer is armed again.
            if (retried || pendingData().length == 0) {
                confirm = null;
                index = -1;
            } else {
                retried = true;
                confirm = confirm();
                index = groupIndex;
                timer.restart();
            }
        }
        if (confirm != null) {
            Logger.info("[ble data] 接收超时, 补要缺少的帧");
            listener.onConfirm(confirm, null, false, index);
        } else {
            Logger.info("[ble data] 接收超时, 结束接收");
            // The receiving flag is cleared before stopReceiving is called.
            BleReceiveManager.getInstance().getReceiving().set(false);
            BleReceiveManager.getInstance().stopReceiving();
        }
    }

    /**
     * 接收超时计时, 在主线程回调
     */
    public class Timer {
        private final DelayTimer delayTimer = new DelayTimer();

        /**
         * 从现在起重新计时
         */
        public void restart() {
            // The callback's time argument is ignored; each call arms onTimeout RECEIVE_TIMEOUT
            // from now.
            delayTimer.delay(RECEIVE_TIMEOUT, time -> onTimeout());
        }

        void cancel() {
            delayTimer.cancel();
        }
    }

    public interface ReceiveSessionListener {
        /**
         * @param nextData 发给设备的确认包
         * @param data     收齐的一组音频, isLast 为 false 时为 null
         * @param isLast   这一组是否已收齐
         * @param index    组号, 从 0 开始
         */
        void onConfirm(byte[] nextData, byte[] data, boolean isLast, int index);

        /**
         * 接收结束, data 为最后不满一组的数据
         */
        void onFinish(byte[] data, int index);
    }
}
