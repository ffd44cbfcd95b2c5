/*
 * Sends commands and audio to a connected BLE device through one shared instance that owns two
 * GATT write channels. The acknowledged channel carries commands and the no-response channel
 * carries audio packets. Streamed audio arrives through play and is gathered by bufferAudio, which
 * releases it in whole 40-byte blocks. When the user's audio quality is K08 the blocks are
 * re-encoded with SparkHelper, then queued in BleReceiveManager's send session and drained packet
 * by packet. Whole clips from raw resources or files follow the same path through playResource and
 * playFile. initChannels must run before any send, and every buffering and sending step locks one
 * monitor, which Java re-enters for the nested calls.
 */
package com.garsalia.ble.command;

import android.util.Log;

import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.locale.LocaleUtils;
import com.dordeza.lib_ble.baseble.callback.BleCallback;
import com.dordeza.lib_ble.baseble.common.PropertyType;
import com.dordeza.lib_ble.baseble.core.DeviceMirror;
import com.dordeza.lib_ble.baseble.core.GattChannel;
import com.dordeza.lib_ble.baseble.exception.BleException;
import com.dordeza.lib_ble.baseble.model.BluetoothLeDevice;
import com.dordeza.lib_ble.baseble.utils.HexUtil;
import com.dordeza.spark.SparkHelper;
import com.garsalia.ble.config.BleUuids;
import com.garsalia.ble.receive.BleReceiveManager;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.dto.UserConfigInfo;
import com.garsalia.enums.EAIError;
import com.garsalia.translator.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 蓝牙命令和蓝牙音频数据发送对象
 */
public class AudioSender {

    private static AudioSender instance;

    /**
     * Monitor for all buffering, playback and queue-draining steps; Java monitors are reentrant,
     * so play can call bufferAudio and sendAudio, which lock it again, without deadlocking.
     */
    private final Object lock = new Object[0];

    /**
     * 有应答创建命令, 无应答创建数据
     */
    private GattChannel writeChannel, noResponseChannel;
    /**
     * 通用数据回调
     */
    private BleCallback dataCallback = new BleCallback() {
        // Shared by both channels; a successful write is only logged as hex and a failure only
        // logged with its code, so no caller learns that a write failed.
        @Override
        public void onSuccess(byte[] bytes, GattChannel channel, BluetoothLeDevice device) {
            Logger.log("" + HexUtil.formatHexStr(bytes));
        }

        @Override
        public void onFailure(BleException exception) {
            Logger.log("" + exception.toString() + ",code :" + exception.getCode());
        }
    };

    /**
     * 音频数据节点记录
     */
    List<DataNode> nodes = new LinkedList<>();
    /**
     * 已缓存的音频数据节点
     */
    List<DataNode> bufferedNodes = new LinkedList<>();
    /**
     * 部分音频缓存，初始100K
     */
    ByteBuffer audioBuffer = ByteBuffer.allocate(1024 * 100);
    /**
     * 当前是否在播放中状态
     */
    boolean playing = false;

    /**
     * Creates the shared instance on first use; the class-level lock stops two threads arriving
     * together from each building one.
     */
    public static AudioSender getInstance() {
        if (instance == null) {
            synchronized (AudioSender.class) {
                if (instance == null) {
                    instance = new AudioSender();
                }
            }
        }
        return instance;
    }

    /**
     * Builds both channels from the current connection's BluetoothGatt and keeps them in fields
     * that sendCommand and sendData reuse, so this must run again after each new connection before
     * anything is sent.
     */
    public void initChannels(DeviceMirror deviceMirror) {
        noResponseChannel = new GattChannel.Builder()
                .setBluetoothGatt(deviceMirror.getBluetoothGatt())
                .setPropertyType(PropertyType.PROPERTY_WRITE_NO_RESPONSE)
                .setServiceUUID(BleUuids.uuidFf10)
                .setCharacteristicUUID(BleUuids.uuidFf11)
                .build();

        writeChannel = new GattChannel.Builder()
                .setBluetoothGatt(deviceMirror.getBluetoothGatt())
                .setPropertyType(PropertyType.PROPERTY_WRITE)
                .setServiceUUID(BleUuids.uuidFf00)
                .setCharacteristicUUID(BleUuids.uuidFf01)
                .build();
    }

    /**
     * 蓝牙写命令
     *
     * @param data 命令数据
     */
    public void sendCommand(byte[] data) {
        // A null command is logged and dropped without writing anything.
        if (data == null) {
            Log.i("BleToDeviceModel", "onFinish command null");
            return;
        }
        // The connection is looked up on every call; when there is none the command is only
        // logged, not queued or retried.
        DeviceMirror deviceMirror = BleConnectManager.getInstance().getDeviceMirror();
        if (deviceMirror != null) {
            deviceMirror.getBleOperator().write(writeChannel, dataCallback, data);
        } else {
            Logger.log("[ble data] sendCommand : mDeviceMirror == null");
        }
    }

    /**
     * 蓝牙写音频数据 (无应答)
     *
     * @param data 音频数据
     */
    public void sendData(byte[] data) {

        // Same lookup as sendCommand, but the write goes to the no-response channel used for audio
        // packets; with no connection the packet is logged and lost.
        DeviceMirror deviceMirror = BleConnectManager.getInstance().getDeviceMirror();
        if (deviceMirror != null) {
            deviceMirror.getBleOperator().write(noResponseChannel, dataCallback, data);
        } else {
            Logger.log("sendData : mDeviceMirror == null");
        }
    }

    /**
     * Returns the sender's own list object rather than a copy, so changes made by a caller affect
     * this sender.
     */
    public List<DataNode> getNodes() {
        return nodes;
    }

    /**
     * Drops the node records and any audio bytes still held, leaving audioBuffer empty and in
     * write mode for the next stream.
     */
    public void clearBuffer() {
        nodes.clear();
        bufferedNodes.clear();
        audioBuffer.clear();
    }

    /**
     * 缓存音频数据, 返回可发送的40字节整数倍数据, 不足40字节时返回null
     *
     * @param index 数据序号
     * @param data  音频数据
     * @return 可发送的数据
     */
    public byte[] bufferAudio(int index, byte[] data) {
        // Releases bytes in whole 40-byte blocks and keeps the tail: with 30 bytes held and 25
        // added, 55 are held, 40 are returned and 15 stay for the next call.
        synchronized (lock) {
            bufferedNodes.add(new DataNode(index, data));
            // audioBuffer is kept in write mode between calls; flip followed by compact leaves its
            // contents and position unchanged and restores that mode.
            audioBuffer.flip();
            audioBuffer.compact();
            // Grows when the free space is no larger than the incoming data, to twice the old
            // capacity plus the data length: a full 102400-byte buffer receiving 500 bytes becomes
            // 205800 bytes. Flipping first means only the written bytes are copied across.
            if (audioBuffer.remaining() <= data.length) {
                ByteBuffer byteBuffer = ByteBuffer.allocate((audioBuffer.limit() + data.length) * 2);
                audioBuffer.flip();
                byteBuffer.put(audioBuffer);
                audioBuffer = byteBuffer;
            }
            audioBuffer.put(data);

            // position is the count of held bytes, and integer division rounds down to whole
            // blocks, so fewer than 40 bytes gives 0 and the method returns null.
            int cacheCount = audioBuffer.position() / 40;
            int count = 40 * cacheCount;
            if (count <= 0) {
                return null;
            }
            byte[] res = new byte[count];
            audioBuffer.flip();
            audioBuffer.get(res);
            // compact moves the leftover bytes to the front and returns the buffer to write mode
            // for the next call.
            audioBuffer.compact();
            return res;
        }
    }

    /**
     * Plays a built-in prompt for the given error, stopping any current playback first, and sends
     * the whole clip as one final segment.
     */
    public void playResource(EAIError resource) {
        synchronized (lock) {
            InputStream inputStream = null;
            try {
                // 根据系统语言选择提示音资源
                switch (LocaleUtils.getLanguageType(MyApplication.appContext)) {
                    // Language types 1, 2 and any unlisted value use the default resource; types 7
                    // and 8 share resES.
                    case 1:
                        inputStream = MyApplication.appContext.getResources().openRawResource(resource.resource);
                        break;
                    case 2:
                        inputStream = MyApplication.appContext.getResources().openRawResource(resource.resource);
                        break;
                    case 3:
                        inputStream = MyApplication.appContext.getResources().openRawResource(resource.resEn);
                        break;
                    case 4:
                        inputStream = MyApplication.appContext.getResources().openRawResource(resource.resKO);
                        break;
                    case 5:
                        inputStream = MyApplication.appContext.getResources().openRawResource(resource.resTH);
                        break;
                    case 6:
                        inputStream = MyApplication.appContext.getResources().openRawResource(resource.resJp);
                        break;
                    case 7:
                    case 8:
                        inputStream = MyApplication.appContext.getResources().openRawResource(resource.resES);
                        break;
                    default:
                        inputStream = MyApplication.appContext.getResources().openRawResource(resource.resource);
                        break;

                }
                byte[] inputBytes = null;

                // The clip is read with a single read into an array sized by available(), so the
                // whole resource is taken to be available at once.
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                SparkHelper spark = new SparkHelper();
                // K16 sends the raw bytes and K08 decodes, processes and re-encodes them with a
                // new SparkHelper; for any other setting inputBytes stays null.
                if (UserConfigInfo.AudioQualityType.K16.ordinal() == UserConfigComponent.getInstance().getUserConfig().getAudioQuality()) {
                    inputBytes = buffer;
                } else if (UserConfigInfo.AudioQualityType.K08.ordinal() == UserConfigComponent.getInstance().getUserConfig().getAudioQuality()) {
                    inputBytes = spark.encode(spark.process(spark.decode(buffer)));
                }
                // An active stream is stopped and given 200 ms before the new one starts; the lock
                // is held the whole time, so other play calls wait.
                if (isPlaying()) {
                    stopPlayback();
                    Thread.sleep(200);
                }
                startPlayback();
                sendAudio(inputBytes, true);
            } catch (Exception e) {
                // Any failure, including an interrupted sleep or a codec error, only clears the
                // playing flag; nothing is reported to the caller.
                playing = false;
            } finally {
                try {
                    if (inputStream != null)
                        inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The absolute value of index is the chunk's sequence number, and a negative index marks the
     * last chunk of a stream.
     */
    public void play(byte[] bytes, int index) {
        synchronized (lock) {
            //保存数据 处理
            byte[] audioData = bufferAudio(Math.abs(index), bytes); // 实时缓存可播放的数据并返回

            // Nothing is sent until at least 40 bytes are held, so small chunks wait in
            // audioBuffer.
            if (audioData != null) {
                Logger.log("[ble data] tts start play");
                // Playback starts only when the chunk with absolute index 1 itself yields a block;
                // if that chunk is under 40 bytes, no later chunk starts playback.
                if (1 == Math.abs(index)) {
                    startPlayback();
                }

                //根据音质设置判断是否转码
                Integer type = UserConfigComponent.getInstance().getUserConfig().getAudioQuality();

                // K08 audio uses the SparkHelper held by BleReceiveManager, whereas playResource
                // and playFile each create a new one.
                if (UserConfigInfo.AudioQualityType.K08.ordinal() == type) {
                    SparkHelper spark = BleReceiveManager.getInstance().getSparkHelper();
                    byte[] decode = spark.decode(audioData);
                    byte[] decodeCli = spark.process(decode);
                    byte[] encode = spark.encode(decodeCli);
                    audioData = encode;
                }
                // The end flag goes with the blocks of the final chunk only.
                sendAudio(audioData, index < 0);
            }

            if (index < 0) {
                if (audioData == null) {
                    // When the final chunk leaves no full block, an empty segment is still sent so
                    // that the end flag reaches the send session.
                    sendAudio(new byte[0], true);
                }
                // Clearing at the end of a stream also discards any tail shorter than 40 bytes.
                clearBuffer();
            }
        }
    }

    /**
     * Plays a stored clip from a directory named after the device serial; if the file does not
     * exist nothing happens and current playback continues.
     */
    public void playFile(String name) {

        synchronized (lock) {
            String path = UserConfigComponent.getInstance().getDeviceSn() + "/" + name;
            File file = new File(path);
            if (file.exists()) {
                InputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(file);
                    byte[] inputBytes = null;


                    byte[] buffer = new byte[inputStream.available()];
                    inputStream.read(buffer);
                    SparkHelper spark = new SparkHelper();
                    if (UserConfigInfo.AudioQualityType.K16.ordinal() == UserConfigComponent.getInstance().getUserConfig().getAudioQuality()) {
                        inputBytes = buffer;
                    } else if (UserConfigInfo.AudioQualityType.K08.ordinal() == UserConfigComponent.getInstance().getUserConfig().getAudioQuality()) {
                        inputBytes = spark.encode(spark.process(spark.decode(buffer)));
                    }
                    // Same stop, 200 ms pause and restart sequence as playResource, also done
                    // while holding the lock.
                    if (isPlaying()) {
                        stopPlayback();
                        Thread.sleep(200);
                    }
                    startPlayback();
                    sendAudio(inputBytes, true);
                } catch (Exception e) {
                    playing = false;
                } finally {
                    try {
                        if (inputStream != null)
                            inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * 加入队列
     *
     * @param data 音频数据
     * @param end  是否为最后一段数据
     */
    private void sendAudio(byte[] data, boolean end) {
        synchronized (lock) {
            // Appends the segment to the send session's queue and drains it at once, so packets
            // are written on the calling thread.
            BleReceiveManager.getInstance().getSendSession().addData(data, end);
            drainQueue();
        }
    }

    /**
     * 发送队列中的数据
     */
    public void drainQueue() {
        synchronized (lock) {
            // Takes batches of packets and writes each over the no-response channel; the loop ends
            // when the session has no data or hands back a null or empty batch, which stops it
            // spinning if hasData stays true.
            while (BleReceiveManager.getInstance().getSendSession().hasData()) {
                ArrayList queue = BleReceiveManager.getInstance().getSendSession().takePackets();
                if (queue != null && queue.size() > 0) {
                    Iterator<byte[]> iterator = queue.iterator();
                    while (iterator.hasNext()) {
                        byte[] packet = iterator.next();
                        sendData(packet);
                    }
                } else {
                    break;
                }
            }

        }
    }

    // 检测蓝牙是否在播放
    public boolean isPlaying() {
        // Reflects only this object's flag, which startPlayback sets and stopPlayback or a failed
        // clip clears, not a state reported by the device.
        return playing;
    }

    /**
     * Empties leftover packets before starting the session, sending an empty command over the
     * acknowledged channel between the two steps.
     */
    private void startPlayback() {
        Logger.log("");
        playing = true;
        BleReceiveManager.getInstance().getSendSession().clear();
        sendCommand(new byte[]{});
        BleReceiveManager.getInstance().getSendSession().start();
    }

    public void stopPlayback() {
        Logger.log("");

        playing = false;
        // Clears the receive manager's session timestamp, then stops and empties the send session
        // before sending the same empty command that startPlayback sends.
        BleReceiveManager.getInstance().setSessionTimestamp(null);

        BleReceiveManager.getInstance().getSendSession().stop();
        BleReceiveManager.getInstance().getSendSession().clear();
        sendCommand(new byte[]{});
    }


    /**
     * Lombok generates the accessors, equals, hashCode and an (index, data) constructor; toString
     * is written out so the bytes print as a list.
     */
    @Data
    @AllArgsConstructor
    public static class DataNode {

        private int index;
        private byte[] data;

        @Override
        public String toString() {
            return "BleToDeviceModel.DataNode(index=" + getIndex() + ", data=" + Arrays.toString(getData()) + ")";
        }

    }
}
