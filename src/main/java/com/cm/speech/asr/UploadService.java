/*
 * Uploads audio to a decoder server in one of three modes, chosen from the intent extras: an
 * in-memory byte array sent as a wakeup or alarm, a list of PCM files encoded and split into
 * chunks, or one local report PCM file split into chunks. Every intent first supplies a Parcelable
 * Config whose map becomes mParams, and setParams fills in the server settings before any
 * UploadTask is built. Chunks are numbered 1, 2 and so on and end with an empty task whose index
 * is negative. The two file modes queue their tasks on one static single-thread executor, which
 * runs them in submission order, while memory mode starts plain threads.
 */
package com.cm.speech.asr;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cm.speech.ashmem.log.CLog;
import com.cm.speech.http.UploadTask;
import com.cm.speech.util.Md5Util;
import com.aldazo.speech.utility.AudioUtils;
import com.aldazo.speech.utility.SpeechCodec;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadService extends IntentService {
    /**
     * Extra keys for the status broadcasts sent by sendStatus.
     */
    public static final String EVENT_STARTED = "event_started";
    public static final String EVENT_FINISHED = "event_finished";
    public static final String EVENT_PROGRESS = "event_progress";
    public static final String EVENT_ALLTRIGGERED = "event_alltriggered";


    private static final String TAG = "UploadService";
    /**
     * Intent extra keys read by onHandleIntent.
     */
    public static final String PARAM_MEMORY = "memory";
    public static final String PARAM_FILELIST = "filelist";
    public static final String PARAM_READHELPER = "operation";
    public static final String PARAM_EXTSN = "extsn";
    public static final String PARAM_CONFIG = "config";
    public static final String PARAM_REPORT_PCM = "reportPCM";
    public static final String PARAM_FALSEALARM = "falseAlarm";

    private HashMap<String, Object> mParams;

    /**
     * Reused by every file-mode intent, and because each file gets one read into it, at most
     * 800000 bytes of a file are encoded.
     */
    private static byte[] dataFromPcm = new byte[800000];
    /**
     * Sets the chunk size for file mode, since each read of the encoded stream fills at most 19444
     * bytes.
     */
    private static byte[] scanData = new byte[19444];
    /**
     * Static, so tasks from all intents share one worker thread and each end marker runs after the
     * chunks queued before it.
     */
    private static ExecutorService uploadService = Executors.newSingleThreadExecutor();

    public enum CodecType {
        RAW, BV, OPUS
    }

    public UploadService() {
        super("UploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        CLog.d(TAG, "onHandleIntent: ");
        Bundle bundle = intent.getExtras();
        Config conf = bundle.getParcelable(PARAM_CONFIG);

        // An intent without a config, or whose config holds no map, is dropped silently.
        if(null == conf) return;
        mParams = conf.get();

        if(null == mParams) return;

        setParams();

        // The modes are checked in a fixed order, first memory, then filelist, then reportPCM, and
        // only the first one present runs.
        Object obj = bundle.get(PARAM_MEMORY);
        if (obj != null) {
            String ext_sn = bundle.getString(PARAM_EXTSN);
            // When no extsn is given, a random UUID serves as the serial number.
            String sn = (ext_sn == null ? UUID.randomUUID().toString() : ext_sn);
            start((byte[]) obj, sn, bundle.getBoolean(PARAM_FALSEALARM));
        } else {
            obj = bundle.get(PARAM_FILELIST);
            if (obj != null) {
                start((String[]) obj, CodecType.BV);
            } else {
                obj = bundle.get(PARAM_REPORT_PCM);
                if (obj != null){
                    CLog.d(TAG, "start report sn:" + obj + " local pcm file");
                    report("" + obj);
                }
            }
        }
    }

    /**
     * A non-empty wakeup_url replaces decoder_server.url. If the key is present but null or empty,
     * the existing url is kept; if the key is absent, a default url is set. The pid and the
     * protocol are always overwritten.
     */
    private void setParams() {

        if(mParams.containsKey("decoder_server.wakeup_url")) {
            Object v = mParams.get("decoder_server.wakeup_url");
            if(v != null && !TextUtils.isEmpty((String)v)) {
                mParams.put("decoder_server.url", mParams.get("decoder_server.wakeup_url"));
            }
        }
        else {
            mParams.put("decoder_server.url", "http://203.0.113.10:18003/asr");
        }

        mParams.put("decoder_server.pid", "790");
        mParams.put("decoder_server.protocol", "0");
    }

    /**
     * Every status goes out under the same action, with the status name used as the extra key, so
     * receivers tell events apart by which key is present.
     */
    private void sendStatus(String status, Bundle b) {
        Intent intent = new Intent("com.cm.speech.asr.uploadservice");
        intent.putExtra(status, b);
        sendBroadcast(intent);
    }

    /**
     * The action is alarm when falseAlarm is set and wakeup otherwise. The data task gets index 1
     * and an empty task with index -2 marks the end, and each runs on its own thread.
     */
    private void start(byte[] data, String sn,boolean falseAlarm) {
        CLog.d(TAG, "start: sn = " + sn);
        try {
            String action = "wakeup";

            if(falseAlarm){
                action = "alarm";
            }
            UploadTask tsk = new UploadTask(data, mParams, sn, 1, action);

            Thread t = new Thread(tsk);
            t.start();

            tsk = new UploadTask(new byte[0], mParams, sn, -2, action);
            t = new Thread(tsk);
            t.start();
        } catch (Throwable ex) {
        }
    }

    /**
     * start_time is used both as the task serial number and as part of the file name.
     */
    private void report(String start_time){
        if (TextUtils.isEmpty(start_time)) {
            return;
        }

        File reportDir = new File("/data/local/test");
        String filePath = "/data/local/test/report_mic0_" + start_time + ".pcm";
        File f = new File(filePath);
        // The canonical parent must be the report directory itself, so a start_time such as "12/x"
        // puts the file in a subdirectory and is rejected.
        if (!isInsideDir(reportDir, f)) {
            CLog.e(TAG, "invalid pcm file path:" + filePath);
            return;
        }
        if (!f.exists()) {
            CLog.e(TAG, "encounter non exist pcm file:" + filePath);
            return;
        }

        // exec returns at once and does not wait for the command to finish.
        String[] cmd = {"chmod", "777", filePath};
        try {
            Runtime.getRuntime().exec(cmd);
        } catch (IOException e) {
            e.printStackTrace();
            CLog.e(TAG, "chmod error:" + e.getMessage());
        }

        String imei = UUID.randomUUID().toString();

        FileInputStream fileInputStream = null;
        int cn, idx = 0;
        // Each read copies exactly cn bytes, so the last chunk is not padded. For example, a
        // 40000-byte file gives chunks of 16000, 16000 and 8000 with idx 1 to 3, followed by an
        // end marker with idx -4.
        byte[] tmp = new byte[16000];
        try {
            fileInputStream = new FileInputStream(f);
            while ((cn = fileInputStream.read(tmp)) != -1) {
                idx++;
                byte[] data = new byte[cn];
                System.arraycopy(tmp, 0, data, 0, cn);

                UploadTask tsk = new UploadTask(data, mParams, imei, start_time, idx, "origin_data");
                uploadService.submit(tsk);
                tmp = new byte[16000];
                CLog.d(TAG, "upload sn:" + start_time + " len:" + cn + " idx:" + idx);
            }

            idx++;
            UploadTask tsk = new UploadTask(new byte[0], mParams, imei, start_time, -idx, "origin_data");
            uploadService.submit(tsk);
            CLog.d(TAG, "upload sn:" + start_time + " filepath:" + filePath+ " idx:"+idx + " done!");
            // The file is deleted once the tasks are queued, not once they are uploaded, which
            // works because each task holds its own copy of the bytes.
            f.delete();
            CLog.d(TAG, "sn:" + start_time + " filepath:" + filePath+ " file deleted!");
        } catch (IOException e) {
            e.printStackTrace();
            CLog.e(TAG, "sn:" + start_time + "report local pcm file error," + e.getMessage());
        } finally {
            try {
                if (fileInputStream != null)
                    fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the check. An I/O error, or a file
     * with no parent, counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            File parent = file.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(dir.getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * origSN is shared by every file in the list, while each file gets its own sid made from a
     * fresh hash plus its list index.
     */
    private void start(String[] files, CodecType codecType) {
        String origSN = Md5Util.md5(UUID.randomUUID().toString());
        for (int i = 0; i < files.length; i++) {
            String path = files[i];
            File f = new File(path);
            // Files that are missing or empty are logged and skipped.
            if (f.exists() && f.length() != 0) {
                try {
                    long t = System.currentTimeMillis();
                    int cn, ret;
                    // Clears bytes left over from the previous file, although only the first cn
                    // bytes are copied out.
                    Arrays.fill(dataFromPcm, (byte) 0);
                    FileInputStream fin = new FileInputStream(f);

                    cn = fin.read(dataFromPcm);
                    CLog.e(TAG, "pcm.length = " + cn);
                    if (cn != -1) {
                        byte[] data = new byte[cn];
                        System.arraycopy(dataFromPcm, 0, data, 0, cn);
                        /***byte[]转为short[]***/
                        short shortData[] = AudioUtils.pcmData2ShortArray(data);
                        CLog.e(TAG, "pcmData2ShortArray = " + shortData.length);
                        byte[] result = new byte[shortData.length / 2];
                        int[] nOutputNum = new int[1];
                        // Any codec other than BV, including RAW, goes to the OPUS encoder.
                        if (codecType == CodecType.BV) {
                            SpeechCodec encoder = new SpeechCodec();
                            ret = encoder.encodeBV(shortData, shortData.length, result, nOutputNum);
                        } else {
                            SpeechCodec encoder = new SpeechCodec();
                            ret = encoder.encodeOPUS(shortData, shortData.length, result, nOutputNum);
                        }
                        fin.close();
                        // A return of 0 means success, with the encoded length in nOutputNum[0]. A
                        // nonzero ret or a length of zero or less returns from the whole method,
                        // so the remaining files are not uploaded.
                        if (ret == 0) {
                            int length = nOutputNum[0];
                            CLog.e(TAG, "bvCount = " + length);
                            if(length <= 0) return;
                            byte[] byteArray = new byte[length];
                            System.arraycopy(result, 0, byteArray, 0, length);
                            ByteArrayInputStream bis = new ByteArrayInputStream(byteArray);
                            String sid = Md5Util.md5(UUID.randomUUID().toString()) + "_" + i;
                            CLog.d(TAG, "upload " + path + " begin  sid = "+sid+" ext_sn = "+origSN);
                            int idx = 0;
                            UploadTask tsk = null;
                            // For example, 50000 encoded bytes give chunks of 19444, 19444 and
                            // 11112 with idx 1 to 3, and then the end marker with idx -4.
                            while ((cn = bis.read(scanData)) > 0) {
                                idx++;

                                byte data_b[] = new byte[cn];
                                System.arraycopy(scanData, 0, data_b, 0, data_b.length);
                                tsk = new UploadTask(data_b, mParams, sid, origSN, idx, "scan_data");
                                uploadService.submit(tsk);

                                CLog.d(TAG, path + " cn = " + cn);
                            }

                            tsk = new UploadTask(new byte[0], mParams, sid, origSN, -(++idx), "scan_data");
                            uploadService.submit(tsk);
                            bis.close();
                            CLog.e(TAG, "upload " + path + " end cost time = " + (System.currentTimeMillis() - t) + "ms");


                            // EVENT_ALLTRIGGERED is broadcast after the file whose path equals the
                            // seventh list entry has been queued.
                            if (path.equals(files[6])) {
                                sendStatus(EVENT_ALLTRIGGERED, new Bundle());
                            }
                        } else {
                            CLog.d(TAG, "encode error! ret = " + ret);
                            return;
                        }
                    } else {
                        CLog.e(TAG, "file error!! ");
                        fin.close();
                    }


                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                CLog.d(TAG, "skip file " + path);
            }
        }
    }

    /**
     * Carries the parameter map through the intent extras by writing it with writeMap and reading
     * it back with readHashMap.
     */
    public static class Config implements Parcelable {

        private HashMap map;

        public Config() {
        }

        public Config(Parcel in) {
            // The values must be types that Parcel can rebuild with the HashMap class loader.
            map = in.readHashMap(HashMap.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeMap(map);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Config> CREATOR = new Creator<Config>() {
            @Override
            public Config createFromParcel(Parcel in) {
                return new Config(in);
            }

            @Override
            public Config[] newArray(int size) {
                return new Config[size];
            }
        };

        /**
         * Returns the map itself, so the puts in setParams change this Config's map as well.
         */
        public HashMap get() {
            return map;
        }

        public void set(HashMap map) {
            this.map = map;
        }

    }
}
