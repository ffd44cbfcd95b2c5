/*
 * Turns text into speech through a lazily created singleton that wraps a speech synthesizer engine
 * and a PCM player, and reports lifecycle events to one SynthesizerListener at a time.
 * startSpeaking sets the state to 1 and hands the text to the engine. The engine then calls
 * onNewDataArrive with numbered chunks; the first chunk (index 1 or -1) prepares the player,
 * resets the queue and starts a background thread that takes chunks off the static queue while the
 * state stays 1. Completion arrives only through the PCM player's onComplete, errors come from
 * either the engine or the player, and stopSpeaking cancels both. The state, the listener and the
 * queue are shared by the caller's thread, engine callbacks and that background thread.
 */
package com.cm.speech.tts;

import android.text.TextUtils;

import com.cm.speech.EnvironmentConfig;
import com.cm.speech.ashmem.log.RuntimeUtil;
import com.cm.speech.util.LazySingleton;
import com.cm.speech.util.Logger;
import com.aldazo.speechsynthesizer.SpeechSynthesizer;
import com.aldazo.speechsynthesizer.SpeechSynthesizerListener;
import com.aldazo.speechsynthesizer.publicutility.SpeechError;
import com.aldazo.speechsynthesizer.publicutility.SpeechLogger;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * TTS调用类
 *
 */
public class TTSPlayer implements ISynthesizer, SpeechSynthesizerListener {
    private static final String TAG = "TTSPlayer";

    private SynthesizerListener mSynthesizerListener;
    private SpeechSynthesizer synthesizer;
    /**
     * Set to 1 when speaking starts or the engine reports work, to 0 after a stop or finish, and
     * to 3 after an error; the background loop and onNewDataArrive act only while it is 1.
     */
    private int mState = 0;
    /**
     * Kept so that each new utterance started while muted re-applies mute to the player.
     */
    private boolean mMuted;

    private PcmDataPlayer mPcmPlayer;
    /**
     * Index of the latest chunk from the engine; the background loop exits once this is negative
     * and the queue is empty.
     */
    private int mIndex = 0;
    /**
     * Count of chunks taken by the background thread, reset to 0 when a new stream begins; it
     * feeds only the log line.
     */
    private int mDecodeIndex = 0;
    private final Runnable mDecodeTask = new Runnable() {
        @Override
        public void run() {
            // Because the loop runs only while the state is 1, stopSpeaking, doFinish and doError
            // all end it as well.
            while (mState == 1) {
                // A negative index means the engine has sent its last chunk, so an empty queue now
                // means nothing more will come.
                if (mIndex < 0 && mOpusDataQueue.size() == 0) {
                    Logger.debug(TAG, "complete all data decode");
                    break;
                }
                // The queue is empty but more chunks are expected, so the loop waits 20 ms and
                // checks again.
                if (mOpusDataQueue.isEmpty()) {
                    if (mIndex >= 0) {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            Logger.error(TAG, e.toString());
                        }
                    }
                    continue;
                }
                byte[] buffer = mOpusDataQueue.poll();
                // onNewDataArrive never queues an empty array, so this exit is reached when poll
                // returns null, for example after stopSpeaking cleared the queue on another thread
                // between the isEmpty check and the poll.
                if (buffer == null || buffer.length == 0) {
                    break;
                }
                mDecodeIndex++;
                long start = System.currentTimeMillis();
                double time = System.currentTimeMillis() - start;
                Logger.debug(TAG, "index: " + mDecodeIndex + " length：" + buffer.length + " decode cost time: " + time);
            }
        }
    };

    private static int decodeXRate = 16;
    private static ConcurrentLinkedQueue<byte[]> mOpusDataQueue;

    /**
     * The first getInstance call builds the player, which also creates the engine and the PCM
     * player.
     */
    private static LazySingleton<TTSPlayer> singleton = new LazySingleton<TTSPlayer>() {
        @Override
        protected TTSPlayer create() {
            return new TTSPlayer();
        }
    };

    /**
     * The engine is configured first; the PCM player's completion and error callbacks route into
     * doFinish and doError, with error code 1011 for player failures.
     */
    private TTSPlayer() {
        initSynthesizer();

        mPcmPlayer = new PcmDataPlayer(RuntimeUtil.getAppContext(), 4, 16000, new PcmDataPlayer.PlayerListener() {
            @Override
            public void onComplete() {
                doFinish();
            }

            @Override
            public void onError() {
                SpeechError e = new SpeechError(1011, "pcm player error");
                doError(e);
            }
        });
        mOpusDataQueue = new ConcurrentLinkedQueue<>();
    }

    /**
     * @return The single instance
     */
    public static ISynthesizer getInstance() {
        return singleton.get();
    }

    /**
     * 开始合成.
     * <p>
     *
     * @param text     要合成的文本
     * @param listener 合成监听器
     */
    @Override
    public synchronized boolean startSpeaking(String text, SynthesizerListener listener) {
        Logger.debug(TAG, "startSpeaking text: " + text);

        // Empty or null text returns false before the listener is stored or the state changes.
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        // Any earlier listener is replaced without being notified; onStart fires before synthesis
        // is requested.
        this.mSynthesizerListener = listener;

        if (mSynthesizerListener != null) {
            mSynthesizerListener.onStart();
        }

        // The state must be 1 before synthesize is called, because onNewDataArrive drops every
        // chunk while the state is anything else.
        mState = 1;

        synthesizer.synthesize(text);

        if (mPcmPlayer != null) {
            try {
                // If re-applying mute throws, false is returned even though synthesis has already
                // been requested.
                if (mMuted) {
                    mPcmPlayer.mute();
                }
            } catch (Exception e) {
                Logger.errorWithStack(TAG, "startSpeaking error", e);
                return false;
            }
        }

        return true;
    }

    /**
     * 中断合成.
     */
    @Override
    public synchronized void stopSpeaking() {
        Logger.debug(TAG, "stopSpeaking mState: " + mState);
        // The queue is cleared on every call, even when nothing is speaking.
        clearOpusData();
        // Only an active stream gets onStop, an engine cancel and a player stop; the listener
        // stays set here and is cleared later by onCancel, doFinish or doError.
        if (mState == 1) {
            mState = 0;
            if (mSynthesizerListener != null) {
                mSynthesizerListener.onStop();
            }
            synthesizer.cancel();

            if (mPcmPlayer != null) {
                try {
                    mPcmPlayer.stop(true);
                } catch (Exception e) {
                    Logger.errorWithStack(TAG, "error", e);
                }
            }
        }

        // Also resets other states, such as 3 after an error, back to 0.
        mState = 0;
    }

    @Override
    public synchronized void mute() {
        // The flag is set before the player call, so it still applies to later utterances if
        // muting the player fails here.
        mMuted = true;

        if (mPcmPlayer != null) {
            try {
                mPcmPlayer.mute();
            } catch (Exception e) {
                Logger.errorWithStack(TAG, "error", e);
            }
        }
        Logger.info(TAG, "mute");
    }

    @Override
    public synchronized void unmute() {
        mMuted = false;

        Logger.info(TAG, "unmute");
        if (mPcmPlayer != null) {
            try {
                mPcmPlayer.unmute();
            } catch (Exception e) {
                Logger.errorWithStack(TAG, "error", e);
            }
        }
    }

    @Override
    public void release() {
        Logger.debug(TAG, "release");
        if (mPcmPlayer != null) {
            mPcmPlayer.release();
        }
    }

    /**
     * 获取合成引擎运行状态.
     * <p>
     *
     * @return 合成引擎状态
     */
    @Override
    public synchronized int getSpeakingState() {
        return mState;
    }

    /**
     * Runs once from the constructor; the engine is created with this object as its listener, so
     * all of the engine callbacks below arrive on this instance.
     */
    private synchronized void initSynthesizer() {
        synthesizer = SpeechSynthesizer.newInstance(0, RuntimeUtil.getAppContext(), "holder", this);

        synthesizer.setParam("pdt", "1");

        // 设置合成语速
        synthesizer.setParam("spd", "5");

        // 设置合成语调
        synthesizer.setParam("pit", "50.0");

        // 设置连接超时的时间（毫秒）
        synthesizer.setParam("com.aldazo.tts.connection.timeout", "5000");

        setServerParams(synthesizer);

        // 设置日志级别
        SpeechLogger.setLogLevel(2);
    }

    /**
     * The server address comes from the environment config; setPlayUrl can later overwrite the
     * same "server" parameter.
     */
    private synchronized void setServerParams(SpeechSynthesizer synthesizer) {
        String tts_server = EnvironmentConfig.TtsConfig.getTtsUrl();
        Logger.debug(TAG, "tts_server: " + tts_server);
        // 设置服务器地址
        synthesizer.setParam("server", tts_server);

        synthesizer.setParam("per", "0");

        // 设置输出编码格式
        synthesizer.setParam("aue", "2");//OPUS 编码数据

        synthesizer.setParam("rate", "4");
    }

    /**
     * 开始工作回调
     */
    @Override
    public synchronized void onStartWorking() {
        // Sets the same state 1 that startSpeaking sets before synthesis.
        mState = 1;
    }

    /**
     * 开始播放回调
     */
    @Override
    public synchronized void onSpeechStart() {
    }

    /**
     * 继续播放回调
     */
    @Override
    public synchronized void onSpeechResume() {

    }

    @Override
    public synchronized void onSpeechProgressChanged(int percent) {

    }

    @Override
    public synchronized void onSpeechPause() {
    }

    /**
     * 播放完成回调
     */
    @Override
    public synchronized void onSpeechFinish() {
    }

    /**
     * 缓冲进度回调
     *
     * @param percent 缓冲进度
     */
    @Override
    public synchronized void onBufferProgressChanged(int percent) {

    }

    /**
     * 合成完毕
     */
    @Override
    public synchronized void onSynthesizeFinish() {
        // The end of synthesis does not end playback; the listener's onCompleted comes only from
        // the PCM player through doFinish.
        Logger.debug(TAG, "合成已完成");
    }

    /**
     * 合成发生错误
     */
    @Override
    public synchronized void onError(SpeechError error) {
        // Engine errors take the same path as player errors: state 3, player stopped, listener
        // notified once and cleared.
        doError(error);
    }

    @Override
    public synchronized void onCancel() {
        // Clearing the listener here means a later doFinish or doError for this utterance notifies
        // no one.
        Logger.debug(TAG, "speech cancel");
        if (mSynthesizerListener != null) {
            mSynthesizerListener.onCancel();
            mSynthesizerListener = null;
        }
    }

    @Override
    public synchronized void onNewDataArrive(byte[] audioData, int index) {
        // Chunks that arrive after stopSpeaking, after an error or before startSpeaking are
        // dropped, because the state is not 1 then.
        if (mState != 1 || audioData == null) {
            Logger.debug(TAG, " mState：" + mState + " audioData： " + (audioData != null ? audioData.length : "null"));
            return;
        }
        Logger.debug(TAG, "received opus data index：" + index + " length：" + audioData.length);
        if (audioData.length == 0) {
            return;
        }
        // Index 1 or -1 marks the first chunk of a stream: the player is prepared, leftovers are
        // cleared, the counters are reset and a new background thread starts before onSpeakBegin
        // fires. When the first index is -1, that thread exits as soon as this single chunk has
        // been taken.
        if (index == 1 || index == -1) {
            mPcmPlayer.prepare();
            clearOpusData();
            mDecodeIndex = 0;
            mIndex = 0;
            new Thread(mDecodeTask, "DecodeThread").start();
            doBegin();
        }
        addOpusData(audioData);
        // The index is stored after the chunk is queued, so the loop never sees a final negative
        // index while that last chunk is still missing from the queue.
        mIndex = index;
    }


    private void doBegin() {
        Logger.debug(TAG, "com.cm.speech.tts doBegin");
        if (mSynthesizerListener != null) {
            mSynthesizerListener.onSpeakBegin();
        }
    }

    /**
     * Reached through the PCM player's completion callback. onCompleted fires only if a listener
     * exists and the state is still 1, so a stream that was already stopped or failed finishes
     * silently; the state ends at 0 and the listener is dropped either way.
     */
    private void doFinish() {
        Logger.info(TAG, "com.cm.speech.tts doFinish! state=" + mState);
        if (mSynthesizerListener != null && mState == 1) {
            Logger.info(TAG, "com.cm.speech.tts onCompleted");
            mState = 0;
            mSynthesizerListener.onCompleted();
        } else {
            mState = 0;
        }
        mSynthesizerListener = null;
    }

    /**
     * The engine error becomes a SpeechException with the same code and description; because the
     * listener is cleared afterwards, it receives at most one error.
     */
    private void doError(SpeechError error) {
        Logger.error(TAG, "com.cm.speech.tts doError! error: " + error);
        mState = 3;
        mPcmPlayer.stop(false);
        if (mSynthesizerListener != null) {
            Logger.error(TAG, "start onError callback");
            mSynthesizerListener.onError(new SpeechException(error.code, error.description));
            mSynthesizerListener = null;
        }
    }

    /**
     * Recreates the queue if it is null, then appends; the queue has no size limit.
     */
    private void addOpusData(byte[] data) {
        if (mOpusDataQueue == null) {
            mOpusDataQueue = new ConcurrentLinkedQueue<>();
        }
        mOpusDataQueue.add(data);
    }

    /**
     * Clearing discards any chunks the background thread has not yet taken.
     */
    private void clearOpusData() {
        if (mOpusDataQueue != null && mOpusDataQueue.size() > 0) {
            mOpusDataQueue.clear();
        }
    }

    /**
     * Overwrites the "server" parameter that setServerParams set during initialisation.
     */
    public void setPlayUrl(String ttsPlayUrl) {
        if (synthesizer != null) {
            synthesizer.setParam("server", ttsPlayUrl);
        }

    }
}
