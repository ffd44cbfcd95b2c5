/*
 * Each band keeps its adaptive step and predictor in a Band, and a 24-value QMF history per
 * direction splits or joins the two bands. For every byte, decode and encode call adapt per band,
 * which rescales the step and then runs predict. Both keep their QMF history and Bands across
 * calls, so the chunks of one stream must pass through the same instance in order.
 */
package com.dordeza.spark;

/**
 * 设备音频的编解码. \n
 * 设备收发的音频是无头的 G.722 (ITU-T G.722, 64 kbit/s, 子带 ADPCM): 16 kHz 单声道, 每两个采样一个字节
 * (低 6 位低子带, 高 2 位高子带). 手机端处理的是 16 位小端 PCM. \n
 * decode: G.722 -> PCM 16 kHz; process: PCM 16 kHz -> PCM 8 kHz (8K 音质); encode: PCM -> G.722. \n
 * 编码器和解码器各带状态: 同一实例依次处理同一段音频的各个分片, 新的一段音频用新的实例.
 */
public class SparkHelper {

    private static final int[] QMF = {3, -11, 12, 32, -210, 951, 3876, -805, 362, -156, 53, -11};
    private static final int[] Q6 = {0, 35, 72, 110, 150, 190, 233, 276, 323, 370, 422, 473, 530, 587, 650, 714,
            786, 858, 940, 1023, 1121, 1219, 1339, 1458, 1612, 1765, 1980, 2195, 2557, 2919, 0, 0};
    private static final int[] ILN = {0, 63, 62, 31, 30, 29, 28, 27, 26, 25, 24, 23, 22, 21, 20, 19,
            18, 17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 0};
    private static final int[] ILP = {0, 61, 60, 59, 58, 57, 56, 55, 54, 53, 52, 51, 50, 49, 48, 47,
            46, 45, 44, 43, 42, 41, 40, 39, 38, 37, 36, 35, 34, 33, 32, 0};
    /**
     * 低子带 6 位码的反量化值
     */
    private static final int[] QM6 = {-136, -136, -136, -136, -24808, -21904, -19008, -16704,
            -14984, -13512, -12280, -11192, -10232, -9360, -8576, -7856, -7192, -6576, -6000, -5456,
            -4944, -4464, -4008, -3576, -3168, -2776, -2400, -2032, -1688, -1360, -1040, -728,
            24808, 21904, 19008, 16704, 14984, 13512, 12280, 11192, 10232, 9360, 8576, 7856,
            7192, 6576, 6000, 5456, 4944, 4464, 4008, 3576, 3168, 2776, 2400, 2032,
            1688, 1360, 1040, 728, 432, 136, -432, -136};
    private static final int[] QM4 = {0, -20456, -12896, -8968, -6288, -4240, -2584, -1200,
            20456, 12896, 8968, 6288, 4240, 2584, 1200, 0};
    private static final int[] WL = {-60, -30, 58, 172, 334, 538, 1198, 3042};
    private static final int[] RL42 = {0, 7, 6, 5, 4, 3, 2, 1, 7, 6, 5, 4, 3, 2, 1, 0};
    private static final int[] ILB = {2048, 2093, 2139, 2186, 2233, 2282, 2332, 2383, 2435, 2489, 2543, 2599, 2656,
            2714, 2774, 2834, 2896, 2960, 3025, 3091, 3158, 3228, 3298, 3371, 3444, 3520, 3597, 3676, 3756, 3838, 3922, 4008};
    private static final int[] QM2 = {-7408, -1616, 7408, 1616};
    private static final int[] IHN = {0, 1, 0};
    private static final int[] IHP = {0, 3, 2};
    private static final int[] WH = {0, -214, 798};
    private static final int[] RH2 = {2, 1, 2, 1};

    /**
     * 一个子带的自适应预测器和量化器状态
     */
    private static final class Band {
        /**
         * s is the next prediction and sp and sz are its pole and zero parts; nb is the log-domain
         * value from which adapt derives the step det.
         */
        int s, sp, sz, nb, det;
        /**
         * Index 0 of each history is the newest value, and predict shifts the older ones up; d
         * holds six past differences, one for each b coefficient.
         */
        final int[] r = new int[3], a = new int[3], ap = new int[3], p = new int[3];
        final int[] d = new int[7], b = new int[7], bp = new int[7];

        Band(int det) {
            // The starting steps 32 and 8 equal what adapt yields at nb 0 with shifts 8 and 10:
            // (2048 >> 8) << 2 = 32 and (2048 >> 10) << 2 = 8.
            this.det = det;
        }
    }

    /**
     * One delay line per direction, so encoding and decoding on the same instance do not disturb
     * each other.
     */
    private final int[] encodeX = new int[24];
    private final int[] decodeX = new int[24];
    private final Band encodeLow = new Band(32), encodeHigh = new Band(8);
    private final Band decodeLow = new Band(32), decodeHigh = new Band(8);

    /**
     * G.722 解码为 16 kHz PCM, 每字节得到两个采样 (4 字节)
     */
    public byte[] decode(byte[] data) {
        byte[] pcm = new byte[data.length * 4];
        for (int j = 0; j < data.length; j++) {
            int code = data[j] & 0xFF;
            int iLow = code & 0x3F;
            // The byte splits into the low 6 bits for the low band and the top 2 bits for the high
            // band; e.g. 0xC5 gives iLow 5 and iHigh 3.
            int iHigh = code >> 6;
            int ril = iLow >> 2;
            // Output uses the full 6-bit code through QM6, but the predictor is updated with only
            // the top 4 bits (ril) through QM4. encode updates its predictor the same way, which
            // keeps both sides' predictors in step.
            int rLow = clamp(decodeLow.s + ((decodeLow.det * QM6[iLow]) >> 15), -16384, 16383);
            adapt(decodeLow, (decodeLow.det * QM4[ril]) >> 15, WL[RL42[ril]], 18432, 8);
            int dHigh = (decodeHigh.det * QM2[iHigh]) >> 15;
            int rHigh = clamp(decodeHigh.s + dHigh, -16384, 16383);
            adapt(decodeHigh, dHigh, WH[RH2[iHigh]], 22528, 10);

            // 接收端 QMF 合成两个采样
            System.arraycopy(decodeX, 2, decodeX, 0, 22);
            // Band sum and difference feed the synthesis filter, giving two new values per byte;
            // out1 is written as the earlier sample.
            decodeX[22] = rLow + rHigh;
            decodeX[23] = rLow - rHigh;
            int out1 = 0, out2 = 0;
            for (int i = 0; i < 12; i++) {
                out2 += decodeX[2 * i] * QMF[i];
                out1 += decodeX[2 * i + 1] * QMF[11 - i];
            }
            putSample(pcm, 2 * j, sat(out1 >> 11));
            putSample(pcm, 2 * j + 1, sat(out2 >> 11));
        }
        return pcm;
    }

    /**
     * 16 kHz PCM 降为 8 kHz: 相邻两个采样取平均 (兼作低通), 采样数减半
     */
    public byte[] process(byte[] pcm) {
        // Rounds down to whole sample pairs: 10 bytes (5 samples) give 4 bytes (2 samples), and
        // the odd last sample is dropped.
        byte[] out = new byte[pcm.length / 4 * 2];
        for (int i = 0; i < out.length / 2; i++) {
            putSample(out, i, (sample(pcm, 2 * i) + sample(pcm, 2 * i + 1)) / 2);
        }
        return out;
    }

    /**
     * PCM 编码为 G.722, 每两个采样 (4 字节) 得到一个字节
     */
    public byte[] encode(byte[] pcm) {
        // A trailing sample that does not complete a 4-byte pair is not encoded.
        byte[] out = new byte[pcm.length / 4];
        for (int j = 0; j < out.length; j++) {
            // 发送端 QMF 分为低、高两个子带
            System.arraycopy(encodeX, 2, encodeX, 0, 22);
            encodeX[22] = sample(pcm, 2 * j);
            encodeX[23] = sample(pcm, 2 * j + 1);
            int sumOdd = 0, sumEven = 0;
            for (int i = 0; i < 12; i++) {
                sumOdd += encodeX[2 * i] * QMF[i];
                sumEven += encodeX[2 * i + 1] * QMF[11 - i];
            }
            // The analysis sums give the low band as their sum and the high band as their
            // difference, each divided by 2^14.
            int xLow = (sumEven + sumOdd) >> 14;
            int xHigh = (sumEven - sumOdd) >> 14;

            // 低子带: 6 位 ADPCM
            int el = sat(xLow - encodeLow.s);
            // Negative errors map to their magnitude minus one, e.g. -5 becomes 4, before the
            // threshold comparison.
            int wd = el >= 0 ? el : -(el + 1);
            int i = 1;
            // Picks the first level whose threshold (Q6 scaled by the current det) exceeds the
            // magnitude, capped at 30; ILN or ILP then maps level and sign to the 6-bit code.
            while (i < 30 && wd >= (Q6[i] * encodeLow.det) >> 12) {
                i++;
            }
            int iLow = el < 0 ? ILN[i] : ILP[i];
            int ril = iLow >> 2;
            adapt(encodeLow, (encodeLow.det * QM4[ril]) >> 15, WL[RL42[ril]], 18432, 8);

            // 高子带: 2 位 ADPCM
            int eh = sat(xHigh - encodeHigh.s);
            wd = eh >= 0 ? eh : -(eh + 1);
            // Only two levels per sign: at or above the scaled threshold gives level 2, otherwise
            // level 1.
            int mih = wd >= (564 * encodeHigh.det) >> 12 ? 2 : 1;
            int iHigh = eh < 0 ? IHN[mih] : IHP[mih];
            adapt(encodeHigh, (encodeHigh.det * QM2[iHigh]) >> 15, WH[RH2[iHigh]], 22528, 10);

            out[j] = (byte) (iHigh << 6 | iLow);
        }
        return out;
    }

    /**
     * 量化步长的对数更新 (LOGSCL/SCALE), 然后用量化差值更新预测器
     */
    private static void adapt(Band band, int dx, int weight, int max, int shift) {
        // nb leaks by 1/128 each step, adds the code's weight and is bounded to 0..max; e.g. nb 0
        // with weight -60 stays 0.
        band.nb = clamp(((band.nb * 127) >> 7) + weight, 0, max);
        int wd1 = (band.nb >> 6) & 31;
        int wd2 = shift - (band.nb >> 11);
        // Bits 6 to 10 of nb pick the mantissa from ILB, and bits 11 and up reduce the right
        // shift, so det grows exponentially with nb; at nb 0 with shift 8, det = (2048 >> 8) << 2
        // = 32.
        band.det = (wd2 < 0 ? ILB[wd1] << -wd2 : ILB[wd1] >> wd2) << 2;
        predict(band, dx);
    }

    /**
     * 重建信号, 零极点预测器系数自适应, 算出下一个预测值
     */
    private static void predict(Band s, int dx) {
        s.d[0] = dx;
        s.r[0] = sat(s.s + dx);
        s.p[0] = sat(s.sz + dx);

        // For saturated 16-bit values, >> 15 gives 0 for non-negative and -1 for negative, so
        // these compare the signs of the last three p values.
        int sg0 = s.p[0] >> 15, sg1 = s.p[1] >> 15, sg2 = s.p[2] >> 15;
        int wd1 = sat(s.a[1] << 2);
        int wd2 = sg0 == sg1 ? -wd1 : wd1;
        if (wd2 > 32767) {
            wd2 = 32767;
        }
        int wd3 = (wd2 >> 7) + (sg0 == sg2 ? 128 : -128) + ((s.a[2] * 32512) >> 15);
        s.ap[2] = clamp(wd3, -12288, 12288);

        s.ap[1] = sat((sg0 == sg1 ? 192 : -192) + ((s.a[1] * 32640) >> 15));
        wd3 = sat(15360 - s.ap[2]);
        s.ap[1] = clamp(s.ap[1], -wd3, wd3);

        // The zero-coefficient step moves each b toward sign agreement between dx and the matching
        // past difference, and is 0 when dx is 0, leaving only the leakage.
        int step = dx == 0 ? 0 : 128;
        int sgd = dx >> 15;
        for (int i = 1; i < 7; i++) {
            int sign = s.d[i] >> 15;
            s.bp[i] = sat((sign == sgd ? step : -step) + ((s.b[i] * 32640) >> 15));
        }
        // New coefficients were computed into ap and bp from the old ones and are copied only
        // while the histories shift, so every update used the previous step's values.
        for (int i = 6; i > 0; i--) {
            s.d[i] = s.d[i - 1];
            s.b[i] = s.bp[i];
        }
        for (int i = 2; i > 0; i--) {
            s.r[i] = s.r[i - 1];
            s.p[i] = s.p[i - 1];
            s.a[i] = s.ap[i];
        }

        // After the shift, r[1] and d[1] hold this step's values, so s = sp + sz predicts the next
        // input.
        s.sp = sat(((s.a[1] * sat(s.r[1] + s.r[1])) >> 15) + ((s.a[2] * sat(s.r[2] + s.r[2])) >> 15));
        int sz = 0;
        for (int i = 6; i > 0; i--) {
            sz += (s.b[i] * sat(s.d[i] + s.d[i])) >> 15;
        }
        s.sz = sat(sz);
        s.s = sat(s.sp + s.sz);
    }

    private static int sample(byte[] pcm, int index) {
        // Little-endian: the low byte is masked and the high byte shifted with its sign, and the
        // short cast sign-extends; e.g. bytes 0x00, 0x80 give -32768.
        return (short) ((pcm[2 * index] & 0xFF) | pcm[2 * index + 1] << 8);
    }

    private static void putSample(byte[] pcm, int index, int value) {
        pcm[2 * index] = (byte) value;
        pcm[2 * index + 1] = (byte) (value >> 8);
    }

    private static int sat(int value) {
        return clamp(value, -32768, 32767);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
