/*
 * Keeps noise and gain across calls, so consecutive buffers of one recording continue the same
 * estimate and gain ramp; creatensHandle resets both for a new stream.
 */
package com.dordeza.spark.jni;

/**
 * 录音降噪, 处理 16 位小端 PCM, 结果写回原数组. \n
 * 以 10 ms 为一帧: 跟踪背景噪声的能量 (取近期的最小帧能量, 之后每帧回升 1%), 按帧中噪声所占的比例求增益,
 * 增益不低于降噪强度决定的下限, 并在帧间平滑过渡. 使用前 creatensHandle, 用完 freensHandle. \n
 */
public class JniHelper {

    /**
     * 降噪强度 0..3 对应的最小增益
     */
    private static final double[] FLOOR = {0.5, 0.3, 0.15, 0.08};

    private int frameSamples;
    private double floor;
    private double noise;
    private double gain;

    /**
     * @param sampleRate 采样率
     * @param mode       降噪强度 0..3, 越大噪声压得越低
     */
    public void creatensHandle(int sampleRate, int mode) {
        // At 16000 Hz a frame is 160 samples, or 320 bytes; a rate under 100 gives 0, which
        // nsProcess treats as not created.
        frameSamples = sampleRate / 100;
        // Clamps mode, so -1 uses 0.5 and 9 uses 0.08.
        floor = FLOOR[Math.max(0, Math.min(FLOOR.length - 1, mode))];
        noise = -1;
        gain = 1;
    }

    public void freensHandle() {
        frameSamples = 0;
    }

    /**
     * 处理其中的整帧, 末尾不足一帧的采样不变
     *
     * @throws IllegalStateException 没有创建 (或已释放)
     */
    public void nsProcess(byte[] pcm) {
        if (frameSamples == 0) {
            throw new IllegalStateException("Noise suppression handle not created");
        }
        int frameBytes = frameSamples * 2;
        for (int start = 0; start + frameBytes <= pcm.length; start += frameBytes) {
            // Starting at 1 keeps energy positive, so noise / energy never divides by zero on
            // silence.
            double energy = 1;
            for (int i = start; i < start + frameBytes; i += 2) {
                double sample = sample(pcm, i);
                energy += sample * sample / frameSamples;
            }
            noise = noise < 0 || energy < noise ? energy : noise * 1.01;
            // Energy four times noise gives sqrt(1 - 0.5), about 0.71; at twice noise or less the
            // floor applies.
            double target = Math.max(floor, Math.sqrt(Math.max(0, 1 - 2 * noise / energy)));
            double next = (gain + target) / 2;
            for (int k = 0, i = start; k < frameSamples; k++, i += 2) {
                // g moves linearly from the old gain to next across the frame and never exceeds 1,
                // so value always fits in 16 bits.
                double g = gain + (next - gain) * k / frameSamples;
                int value = (int) Math.round(sample(pcm, i) * g);
                pcm[i] = (byte) value;
                pcm[i + 1] = (byte) (value >> 8);
            }
            gain = next;
        }
    }

    private static int sample(byte[] pcm, int i) {
        return (short) ((pcm[i] & 0xFF) | pcm[i + 1] << 8);
    }
}
