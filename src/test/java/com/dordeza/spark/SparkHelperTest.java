/*
 * Checks SparkHelper's audio codec on a synthetic sine. tone builds 16-bit little-endian PCM,
 * samples turns bytes back into samples, and correlation scores how closely decoded audio follows
 * the input despite codec delay and loss.
 */
package com.dordeza.spark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SparkHelperTest {

    private static byte[] tone(int hz, int rate, int samples) {
        ByteBuffer pcm = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < samples; i++) {
            // An amplitude of 8000 keeps the samples well inside the 16-bit range.
            pcm.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / rate)));
        }
        return pcm.array();
    }

    private static short[] samples(byte[] pcm) {
        short[] out = new short[pcm.length / 2];
        ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(out);
        return out;
    }

    /** Correlation of b with a, b taken at the delay the codec adds (up to 60 samples) where they match best. */
    private static double correlation(short[] a, short[] b) {
        double best = -1;
        for (int delay = 0; delay <= 60; delay++) {
            double ab = 0, aa = 0, bb = 0;
            // The first 500 samples are skipped so codec start-up does not count; the score is
            // normalised, so 1 means the same shape at any gain.
            for (int i = 500; i < a.length - delay; i++) {
                ab += a[i] * b[i + delay];
                aa += a[i] * a[i];
                bb += b[i + delay] * b[i + delay];
            }
            best = Math.max(best, ab / Math.sqrt(aa * bb));
        }
        return best;
    }

    @Test
    public void g722EncodedInChunksDecodesBackToTheSignal() {
        // 8000 samples at 16 kHz: 16000 bytes, or half a second.
        byte[] pcm = tone(1000, 16000, 8000);
        SparkHelper encoder = new SparkHelper();
        // Sized for the encoded output, a quarter of the PCM: 16000 / 4 = 4000 bytes.
        ByteBuffer device = ByteBuffer.allocate(4000);
        // 160-byte chunks of 80 samples each, 100 calls, all through the same encoder.
        for (int at = 0; at < pcm.length; at += 160) {
            byte[] chunk = new byte[160];
            System.arraycopy(pcm, at, chunk, 0, 160);
            device.put(encoder.encode(chunk));
        }
        byte[] decoded = new SparkHelper().decode(device.array());

        assertEquals(pcm.length, decoded.length);
        assertTrue(correlation(samples(pcm), samples(decoded)) > 0.99);
    }

    @Test
    public void eightKQualityHalvesTheDeviceAudioAndKeepsTheTone() {
        SparkHelper device = new SparkHelper();
        byte[] g722 = device.encode(tone(1000, 16000, 8000));
        SparkHelper spark = new SparkHelper();

        byte[] k08 = spark.encode(spark.process(spark.decode(g722)));

        // The 4000 encoded bytes become 2000 after process, so the sample count is halved.
        assertEquals(g722.length / 2, k08.length);
        // played at 8 kHz the 1 kHz tone is still 1 kHz
        short[] played = samples(new SparkHelper().decode(k08));
        // A looser threshold than the round trip; the reference tone is 1 kHz at 8000 samples per
        // second.
        assertTrue(correlation(samples(tone(1000, 8000, played.length)), played) > 0.95);
    }
}
