/*
 * Part of the speech-service stand-in (SpeechService): a G.722 encoder at 64 kbit/s (ITU-T G.722, sub-band ADPCM),
 * 16 kHz 16-bit mono PCM in, one code byte (6 bits low band, 2 bits high band) per two samples out, no header.
 * That is the audio the translator device plays (the app's res/raw prompts are the same format).
 */
package standin.speech;

final class G722Encoder {

    private static final int[] QMF = {3, -11, 12, 32, -210, 951, 3876, -805, 362, -156, 53, -11};
    private static final int[] Q6 = {0, 35, 72, 110, 150, 190, 233, 276, 323, 370, 422, 473, 530, 587, 650, 714,
            786, 858, 940, 1023, 1121, 1219, 1339, 1458, 1612, 1765, 1980, 2195, 2557, 2919, 0, 0};
    private static final int[] ILN = {0, 63, 62, 31, 30, 29, 28, 27, 26, 25, 24, 23, 22, 21, 20, 19,
            18, 17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 0};
    private static final int[] ILP = {0, 61, 60, 59, 58, 57, 56, 55, 54, 53, 52, 51, 50, 49, 48, 47,
            46, 45, 44, 43, 42, 41, 40, 39, 38, 37, 36, 35, 34, 33, 32, 0};
    private static final int[] WL = {-60, -30, 58, 172, 334, 538, 1198, 3042};
    private static final int[] RL42 = {0, 7, 6, 5, 4, 3, 2, 1, 7, 6, 5, 4, 3, 2, 1, 0};
    private static final int[] ILB = {2048, 2093, 2139, 2186, 2233, 2282, 2332, 2383, 2435, 2489, 2543, 2599, 2656,
            2714, 2774, 2834, 2896, 2960, 3025, 3091, 3158, 3228, 3298, 3371, 3444, 3520, 3597, 3676, 3756, 3838, 3922, 4008};
    private static final int[] QM4 = {0, -20456, -12896, -8968, -6288, -4240, -2584, -1200,
            20456, 12896, 8968, 6288, 4240, 2584, 1200, 0};
    private static final int[] QM2 = {-7408, -1616, 7408, 1616};
    private static final int[] IHN = {0, 1, 0};
    private static final int[] IHP = {0, 3, 2};
    private static final int[] WH = {0, -214, 798};
    private static final int[] RH2 = {2, 1, 2, 1};

    /** The adaptive predictor and quantiser state of one sub-band. */
    private static final class Band {
        int s, sp, sz, nb, det;
        final int[] r = new int[3], a = new int[3], ap = new int[3], p = new int[3];
        final int[] d = new int[7], b = new int[7], bp = new int[7];

        Band(int det) {
            this.det = det;
        }
    }

    private final int[] x = new int[24];
    private final Band low = new Band(32), high = new Band(8);

    /** Encodes the samples (an even count) into samples.length / 2 bytes. */
    byte[] encode(short[] samples) {
        byte[] out = new byte[samples.length / 2];
        for (int j = 0; j < out.length; j++) {
            System.arraycopy(x, 2, x, 0, 22);
            x[22] = samples[2 * j];
            x[23] = samples[2 * j + 1];
            int sumOdd = 0, sumEven = 0;
            for (int i = 0; i < 12; i++) {
                sumOdd += x[2 * i] * QMF[i];
                sumEven += x[2 * i + 1] * QMF[11 - i];
            }
            int xLow = (sumEven + sumOdd) >> 14;
            int xHigh = (sumEven - sumOdd) >> 14;

            // low band: 6-bit ADPCM
            int el = sat(xLow - low.s);
            int wd = el >= 0 ? el : -(el + 1);
            int i = 1;
            while (i < 30 && wd >= (Q6[i] * low.det) >> 12) i++;
            int iLow = el < 0 ? ILN[i] : ILP[i];
            int ril = iLow >> 2;
            int dLow = (low.det * QM4[ril]) >> 15;
            low.nb = Math.max(0, Math.min(18432, ((low.nb * 127) >> 7) + WL[RL42[ril]]));
            low.det = scale(low.nb, 8);
            predict(low, dLow);

            // high band: 2-bit ADPCM
            int eh = sat(xHigh - high.s);
            wd = eh >= 0 ? eh : -(eh + 1);
            int mih = wd >= (564 * high.det) >> 12 ? 2 : 1;
            int iHigh = eh < 0 ? IHN[mih] : IHP[mih];
            int dHigh = (high.det * QM2[iHigh]) >> 15;
            high.nb = Math.max(0, Math.min(22528, ((high.nb * 127) >> 7) + WH[RH2[iHigh]]));
            high.det = scale(high.nb, 10);
            predict(high, dHigh);

            out[j] = (byte) ((iHigh << 6) | iLow);
        }
        return out;
    }

    private static int scale(int nb, int shift) {
        int wd1 = (nb >> 6) & 31;
        int wd2 = shift - (nb >> 11);
        return (wd2 < 0 ? ILB[wd1] << -wd2 : ILB[wd1] >> wd2) << 2;
    }

    /** Reconstruction, pole and zero predictor adaptation, and the next prediction (block 4). */
    private static void predict(Band s, int dx) {
        s.d[0] = dx;
        s.r[0] = sat(s.s + dx);
        s.p[0] = sat(s.sz + dx);

        int sg0 = s.p[0] >> 15, sg1 = s.p[1] >> 15, sg2 = s.p[2] >> 15;
        int wd1 = sat(s.a[1] << 2);
        int wd2 = sg0 == sg1 ? -wd1 : wd1;
        if (wd2 > 32767) wd2 = 32767;
        int wd3 = (wd2 >> 7) + (sg0 == sg2 ? 128 : -128) + ((s.a[2] * 32512) >> 15);
        s.ap[2] = Math.max(-12288, Math.min(12288, wd3));

        s.ap[1] = sat((sg0 == sg1 ? 192 : -192) + ((s.a[1] * 32640) >> 15));
        wd3 = sat(15360 - s.ap[2]);
        s.ap[1] = Math.max(-wd3, Math.min(wd3, s.ap[1]));

        int step = dx == 0 ? 0 : 128;
        int sgd = dx >> 15;
        for (int i = 1; i < 7; i++) {
            int sign = s.d[i] >> 15;
            s.bp[i] = sat((sign == sgd ? step : -step) + ((s.b[i] * 32640) >> 15));
        }

        for (int i = 6; i > 0; i--) {
            s.d[i] = s.d[i - 1];
            s.b[i] = s.bp[i];
        }
        for (int i = 2; i > 0; i--) {
            s.r[i] = s.r[i - 1];
            s.p[i] = s.p[i - 1];
            s.a[i] = s.ap[i];
        }

        s.sp = sat(((s.a[1] * sat(s.r[1] + s.r[1])) >> 15) + ((s.a[2] * sat(s.r[2] + s.r[2])) >> 15));
        int sz = 0;
        for (int i = 6; i > 0; i--) sz += (s.b[i] * sat(s.d[i] + s.d[i])) >> 15;
        s.sz = sat(sz);
        s.s = sat(s.sp + s.sz);
    }

    private static int sat(int v) {
        return Math.max(-32768, Math.min(32767, v));
    }
}
