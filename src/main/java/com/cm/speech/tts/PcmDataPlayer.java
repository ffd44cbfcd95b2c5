/*
 * Wraps one AudioTrack at a time for mono 16-bit PCM in stream mode; all public methods lock the
 * player, and listener callbacks are posted to the main looper so they never run on the caller's
 * thread.
 */
package com.cm.speech.tts;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

/**
 * 单声道 16 位 PCM 播放器（AudioTrack 流模式）
 */
public class PcmDataPlayer {
    private final int streamType;
    private final int sampleRate;
    private final PlayerListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AudioTrack track;
    private boolean muted;

    /**
     * @param streamType AudioManager.STREAM_*
     */
    public PcmDataPlayer(Context context, int streamType, int sampleRate, PlayerListener listener) {
        this.streamType = streamType;
        this.sampleRate = sampleRate;
        this.listener = listener;
    }

    /**
     * 为新的一段播放创建并启动 AudioTrack，失败时回调 onError
     */
    public synchronized void prepare() {
        // Frees any previous track first, so repeated prepare calls never leave an old AudioTrack
        // holding audio resources.
        release();
        try {
            // getMinBufferSize can return a negative error code, and taking the max with
            // sampleRate / 5 bytes keeps the size positive; e.g. 16000 Hz gives at least 3200
            // bytes, which is 100 ms of mono 16-bit audio.
            int size = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack(streamType, sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(size, sampleRate / 5), AudioTrack.MODE_STREAM);
            applyVolume();
            track.play();
        } catch (RuntimeException e) {
            // This covers both a bad constructor argument and play() on an uninitialised track;
            // the half-built track is released before onError is posted.
            release();
            handler.post(listener::onError);
        }
    }

    /**
     * @param immediately true 丢弃未播完的数据；false 播完已写入的数据后回调 onComplete
     */
    public synchronized void stop(boolean immediately) {
        if (track == null) {
            return;
        }
        if (immediately) {
            // Pausing and then flushing drops the data still queued in the track before stop, so
            // nothing left over plays out.
            track.pause();
            track.flush();
        }
        track.stop();
        if (!immediately) {
            handler.post(listener::onComplete);
        }
    }

    public synchronized void mute() {
        muted = true;
        applyVolume();
    }

    public synchronized void unmute() {
        muted = false;
        applyVolume();
    }

    public synchronized void release() {
        if (track != null) {
            track.release();
            track = null;
        }
    }

    private void applyVolume() {
        if (track != null) {
            track.setVolume(muted ? 0f : 1f);
        }
    }

    public abstract static class PlayerListener {
        public abstract void onComplete();

        public abstract void onError();
    }
}
