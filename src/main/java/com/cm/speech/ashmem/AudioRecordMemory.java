/*
 * Ties one microphone AudioRecord to this object. The constructor starts recording, read pulls the
 * recorded bytes, and close stops and releases the record.
 */
package com.cm.speech.ashmem;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * 麦克风录音：16 位 PCM，创建即开始录音，read 读出已录的数据
 */
class AudioRecordMemory {
    private final AudioRecord record;

    /**
     * @param stereo true 双声道，false 单声道
     * @throws IllegalStateException 录音设备不可用（如没有 RECORD_AUDIO 权限）
     */
    AudioRecordMemory(int sampleRate, boolean stereo) {
        int channel = stereo ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int minSize = AudioRecord.getMinBufferSize(sampleRate, channel, AudioFormat.ENCODING_PCM_16BIT);
        // 至少缓存 1 秒音频
        int bufferSize = Math.max(minSize, sampleRate * (stereo ? 4 : 2));
        record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channel, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        record.startRecording();
    }

    /**
     * @return 读到的字节数，出错时为负的 AudioRecord 错误码
     */
    int read(byte[] audioData, int offset, int sizeInBytes) {
        return record.read(audioData, offset, sizeInBytes);
    }

    void close() {
        // stop is called only while recording; release runs in every case.
        if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            record.stop();
        }
        record.release();
    }
}
