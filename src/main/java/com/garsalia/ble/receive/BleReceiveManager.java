/*
 * Tracks one audio transfer from the device. A 0x09 start sets sessionTimestamp and starts the
 * receive session. Incoming data is fed to that session only while the timestamp is set. A 0x0B
 * ack ends the session once the declared length is received, or cancels it when too little
 * arrived. The receive session reports packages through receiveListener, which answers each with a
 * confirm packet, holds the first few in packageBuffer, and then streams them to the
 * BleDataStatusListener. A separate send session drives outgoing data through AudioSender.
 * sessionTimestamp and the receiving flag are the shared state that start, stop, cancel and reset
 * all read and clear.
 */
package com.garsalia.ble.receive;

import com.welnonix.lib_base.log.Logger;
import com.welnonix.lib_base.network.NetworkMonitor;
import com.dordeza.lib_ble.baseble.utils.HexUtil;
import com.dordeza.spark.SparkHelper;
import com.garsalia.bean.RecordTime;
import com.garsalia.ble.command.AudioSender;
import com.garsalia.ble.command.BleConnectManager;
import com.garsalia.ble.command.CommandSender;
import com.garsalia.ble.config.BatteryUuids;
import com.garsalia.commond.LanguageInfo;
import com.garsalia.component.AppConfigComponent;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.db.TranslateResultModel;
import com.garsalia.enums.TranslateStatusEnum;
import com.garsalia.enums.ZMDialogMessageType;
import com.garsalia.translator.AppFlags;
import com.garsalia.translator.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class BleReceiveManager {

    private static BleReceiveManager instance;

    private SparkHelper sparkHelper = new SparkHelper();
    private BleDataStatusListener listener;
    private RecordTime timeRecord;
    private TranslateResultModel translateResult;

    /**
     * Set true by a 0x09 start and false when a transfer completes or is cancelled;
     * checkDataComplete ignores acks while it is false.
     */
    private AtomicBoolean receiving = new AtomicBoolean(false);
    /**
     * Null means no session: dispatchData drops data and onStartCommand begins a new session.
     */
    private Long sessionTimestamp;  // 收到 0901 时的开始时间，结束传输时置空

    public SendSession getSendSession() {
        return sendSession;
    }

    public ReceiveSession getReceiveSession() {
        return receiveSession;
    }

    /**
     * Declared above sendSession so it already exists when the sendSession field initializer runs,
     * since field initializers run in textual order.
     */
    private SendSession.SendSessionListener sendListener=new SendSession.SendSessionListener() {
        @Override
        public void onSent() {
            Logger.info("[ble data]【设备数据】是否发送完成了 isSendOver： " + sendSession.isSendOver());
            if (listener != null) {
                listener.onSendProgress();
            }
            // Playback stops and completion is reported only once the session says everything is
            // sent; earlier onSent calls only report progress.
            if (sendSession.isSendOver()) {
                AudioSender.getInstance().stopPlayback();
                if (listener != null) {
                    listener.onSendComplete();
                }
            }
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onNextData(byte[] nextData) {
            AudioSender.getInstance().sendData(nextData);
        }
    };
    public SparkHelper getSparkHelper() {
        return sparkHelper;
    }

    private final DataPackageBuffer packageBuffer;
    /**
     * Must stay above the receiveSession field for the same initialization-order reason as
     * sendListener.
     */
    ReceiveSession.ReceiveSessionListener receiveListener=new ReceiveSession.ReceiveSessionListener() {

        @Override
        public void onConfirm(byte[] nextData, byte[] data, boolean isLast, int index) {
            Logger.info("[ble data]【确认包】onConfirm: " + HexUtil.encodeHexStr(nextData));
            // The confirm packet is sent on every call, before the isLast check.
            AudioSender.getInstance().sendCommand(nextData);
            if (isLast) {
                Logger.info("[ble data]【第" + index + "个完成的包】");
                // Number of packages held back before streaming starts: 2, or 3 in release builds.
                // With 3, indices 0, 1 and 2 are buffered. At index 3 the result model is created,
                // onReceiveStart fires, the three buffered packages are replayed in order, and
                // index 3 follows.
                int limit = 2;
                if (AppFlags.releaseBuild) {
                    limit = 3;
                }
                if (index == 0) {
                    if (timeRecord == null) {
                        Logger.info("[ble data] \u26a0\ufe0f timeBean == null");
                        timeRecord = new RecordTime();
                    }
                    // The first completed package stamps first_package time, and the listener gets
                    // the updated record at once even though the data itself is held back.
                    timeRecord.setFirst_package(System.currentTimeMillis());
                    if (listener != null) listener.onRecordTimeUpdated(timeRecord);

                    packageBuffer.addPackage(data);
                } else if (index < limit) {
                    packageBuffer.addPackage(data);
                } else if (index == limit) {
                    // A fresh result model is made at the threshold for each session, stamped with
                    // the session start time, a random UUID and the logged-in user id.
                    translateResult = new TranslateResultModel();
                    translateResult.setTimestamp(sessionTimestamp);
                    translateResult.setUid(UUID.randomUUID().toString());
                    translateResult.setUser(UserConfigComponent.getInstance().getLoginResult().getResult().getUserId());
                    translateResult.setMessageType(ZMDialogMessageType.ZMDialogMessageTypeAudio.ordinal());
                    translateResult.setVersion(2);

                    if (listener != null) {
                        listener.onReceiveStart();
                        for (int i = 0; i < packageBuffer.getPackages().size(); i++) {
                            listener.onPackageData(i, packageBuffer.getPackages().get(i), false);
                            listener.onPackageTimed(i, packageBuffer.getPackages().get(i), sessionTimestamp);
                        }
                        listener.onPackageData(index, data, false);
                        listener.onPackageTimed(index, data, sessionTimestamp);
                    }
                } else {
                    // Past the threshold each package goes straight to the listener with
                    // isLastPackage false.
                    if (listener != null) {
                        listener.onPackageData(index, data, false);
                        listener.onPackageTimed(index, data, sessionTimestamp);
                    }
                }
            }
        }

        @Override
        public void onFinish(byte[] data, int index) {
            Logger.info("[ble data]【数据传输】call onFinish index is %s data.length is %s", index, data.length);
            // In record-pen mode the final partial package is only logged. Otherwise it gets a
            // last_package time and is delivered with isLastPackage true, followed by
            // onPackageEnd.
            if (AppConfigComponent.getInstance().getTtsSettings().getRecordPenMode() == 1) {
                Logger.info("[ble data]【录音笔】onFinish 需要将最后不满一个包的数据也写入 " + data.length);
            } else {
                if (listener != null) {
                    timeRecord.setLast_package(System.currentTimeMillis());
                    listener.onRecordTimeUpdated(timeRecord);
                    listener.onPackageData(index, data, true);
                    listener.onPackageTimed(index, data, sessionTimestamp);
                    listener.onPackageEnd();
                }
            }
        }
    };

    private ReceiveSession receiveSession = new ReceiveSession(receiveListener);
    private SendSession sendSession = new SendSession(sendListener);

    private BleReceiveManager() {
        // Field initializers, including both sessions, have already run here; the listeners touch
        // packageBuffer only when callbacks fire.
        packageBuffer = new DataPackageBuffer();
        timeRecord = new RecordTime();
    }

    public void setSessionTimestamp(Long sessionTimestamp) {
        this.sessionTimestamp = sessionTimestamp;
    }

    public AtomicBoolean getReceiving() {
        return receiving;
    }

    public RecordTime getTimeRecord() {
        return timeRecord;
    }

    public void setTranslateResult(TranslateResultModel translateResult) {
        this.translateResult = translateResult;
    }

    public TranslateResultModel getTranslateResult() {
        return translateResult;
    }

    public static BleReceiveManager getInstance() {
        if (instance == null) {
            synchronized (BleReceiveManager.class) {
                if (instance == null) {
                    instance = new BleReceiveManager();
                }
            }
        }
        return instance;
    }

    public void reset() {
        // Clears both sessions and the timestamp but leaves the receiving flag, packageBuffer and
        // timeRecord as they are; startReceiving clears those.
        sendSession.reset();
        receiveSession.reset();
        sessionTimestamp = null;
    }

    public void startReceiving(long sessionId) {
        Logger.info("[ble data] call appStartReceiveData");
        // All per-session buffers are emptied before the timestamp is set, so the first package of
        // the new session lands in an empty packageBuffer.
        AudioSender.getInstance().clearBuffer();
        timeRecord.clear();
        packageBuffer.clear();
        sendSession.reset();
        sessionTimestamp = sessionId;   //避免重复开始收到数据
        receiveSession.start();
    }

    public void dispatchData(byte[] data) {
        // Data that arrives before a start command, or after the session has ended, is logged and
        // dropped.
        if (sessionTimestamp == null) {
            Logger.info("[ble data] 未收到0901开始命令，就来了数据");
        } else {
            receiveSession.onData(data);
        }
    }

    public int parseDataLength(byte[] data) {
        // Bytes 1–4 form a little-endian int. For 0x0B 0x38 0x04 0x00 0x00 the result is 0x0438 =
        // 1080. A top byte of 0x80 or more yields a negative value.
        return (data[1] & 0xFF)
                | ((data[2] & 0xFF) << 8)
                | ((data[3] & 0xFF) << 16)
                | ((data[4] & 0xFF) << 24);
    }

    public void checkDataComplete(byte[] data) {
        // An ack with no active transfer also clears the timestamp, so any data after it is
        // dropped.
        if (!receiving.get()) {
            Logger.info("[ble cmd] 数据交互】现在过来的数据 不管用了");
            sessionTimestamp = null;
            return;
        }

        // 录音笔模式下不做长度检查
        if (AppConfigComponent.getInstance().getTtsSettings().getRecordPenMode() == 1) {
            return;
        }

        int l = parseDataLength(data);

        Logger.info("[ble cmd] 【数据长度】  " + l);

        // 数据长度过短时取消本次会话
        int limit = 720;
        // The threshold is 720, or 1080 in release builds. A declared length at or under it
        // cancels the session only when fewer bytes than the threshold were received. In release,
        // l = 900 with 500 received cancels, while l = 900 with 1100 received goes on to the full
        // check.
        if (AppFlags.releaseBuild) {
            limit = 1080;
        }
        if (l <= limit) {
            if (receiveSession.getReceivedLength() < limit) {
                sessionTimestamp = null;
                receiving.set(false);
                receiveSession.reset();
                if (listener != null) listener.onSessionCancelled();
                return;
            }
        }

        // If the session is not yet full, the ack is ignored and receiving continues. When it is
        // full, receiving is cleared before stopReceiving ends the session.
        boolean isFull = receiveSession.checkFull(l);
        Logger.info("[ble cmd]【数据长度】  isFull " + isFull);
        if (!isFull) {
            return;
        }

        getInstance().getReceiving().set(false);
        stopReceiving();
    }

    public void stopReceiving() {
        Logger.info("[ble cmd]结束当前传输】call app stop receive data   ");
        // The current timestamp is copied and used as the lock, then read again inside it. When
        // two calls race on the same session, only the first one stops the receive session.
        Long timestamp = sessionTimestamp;
        if (null != timestamp) {
            synchronized (timestamp) {
                if (null != sessionTimestamp) {
                    Logger.info("[ble cmd]【结束当前传输】call appStopReceiveData");
                    try {
                        receiveSession.stop();
                    } finally {
                        sessionTimestamp = null;
                    }
                }
            }
        } else {
            Logger.info("[ble cmd]null == mBleReceiveSession");
        }
    }

    public void onStartCommand(byte[] data) {
        // Only a second byte of 1 starts or extends a transfer; other values do nothing.
        if (data[1] == 1) {
            receiving.set(true);  // 当前在接收数据中
            BleConnectManager.getInstance().getDeviceMirror().getReceiver().reset();

            // A new session starts only when none is active. A repeated start while one is active
            // restarts the session timer instead, so the new data joins the same transfer.
            if (null == sessionTimestamp) {
                startReceiving(System.currentTimeMillis());

                // Gates run after the session has started, in this order: language limit
                // (non-release builds only), translation off, record-pen mode, no network, and an
                // expired package for the target language. Each failing gate aborts the session
                // and queries device status. Record-pen mode returns with the session still
                // running and skips the network and package checks.
                if (AppConfigComponent.getInstance().getTtsSettings().getLanguageLimited() == 1 && !AppFlags.releaseBuild) {
                    receiveSession.abort();
                    CommandSender.getInstance().queryStatus();
                    return;
                }

                if (AppConfigComponent.getInstance().getTtsSettings().getTranslateStatus() == TranslateStatusEnum.TRANSLATE_INTER_NO.getStatus()) {
                    receiveSession.abort();
                    CommandSender.getInstance().queryStatus();
                    return;
                }
                if (AppConfigComponent.getInstance().getTtsSettings().getRecordPenMode() == 1) {
                    return;
                }
                if (!NetworkMonitor.isNetworkAvailable(MyApplication.appContext)) {
                    receiveSession.abort();
                    CommandSender.getInstance().queryStatus();
                    return;
                }

                String currentLanguage = UserConfigComponent.getInstance().getUserConfig().getToLanguage();
                if (LanguageInfo.getInstance().isPackageExpired(currentLanguage)) {
                    Logger.info("[ble cmd]  %s 套餐到期 " + currentLanguage);
                    receiveSession.abort();
                    CommandSender.getInstance().queryStatus();
                    return;
                }
            } else {
                Logger.info("[ble cmd] 0901 连续收到0901，认为可以将多个数据拼接");

                getInstance().getReceiveSession().getTimer().restart();
            }
        }
    }

    /**
     * Splits the file into groupByteSize chunks and appends them to the AudioSender node list with
     * indices from 0; this method does not clear the list first. With a chunk size of 360, a
     * 1000-byte file gives chunks of 360, 360 and 280 bytes at indices 0, 1 and 2.
     */
    public void loadPackagesFromFile(File file) throws IOException {
        // The whole file is read into memory, with its length taken from available(), before it is
        // split.
        FileInputStream fis = new FileInputStream(file);
        try {
            int length = fis.available();
            int index = 0;
            int offset = 0;
            byte[] bytes = new byte[length];
            int readCount;
            // Reads until the buffer is filled or read returns no more bytes.
            while (offset < length && (readCount = fis.read(bytes, offset, length - offset)) > 0) {
                offset += readCount;
            }
            // 按单包大小切分
            int position = 0;
            while (position < length) {
                int size = length - position >= BatteryUuids.groupByteSize ? BatteryUuids.groupByteSize : length - position;
                byte[] data = new byte[size];
                System.arraycopy(bytes, position, data, 0, size);
                AudioSender.getInstance().getNodes().add(new AudioSender.DataNode(index, data));
                position += size;
                index++;
            }
        } finally {
            fis.close();
        }
    }

    public void setOnBleDataStatusListener(BleDataStatusListener listener) {
        this.listener = listener;
    }

    public interface BleDataStatusListener {
        /**
         * 确认包数量达到下限，开始回调数据
         */
        void onReceiveStart();

        /**
         * 录音时间更新
         */
        void onRecordTimeUpdated(RecordTime timeRecord);

        void onSessionCancelled();

        void onPackageData(int currentIndex, byte[] currentData, boolean isLastPackage);

        void onPackageTimed(int currentIndex, byte[] currentData, long createTime);

        void onPackageEnd();

        /**
         * 设备数据发送回调
         */
        void onSendProgress();

        /**
         * 数据发送完成
         */
        void onSendComplete();
    }

}
