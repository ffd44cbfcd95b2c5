/*
 * Runs WavRecorder end to end. Two seconds of synthetic 16 kHz PCM are encoded with SparkHelper
 * and fed to the recorder in 2000-byte chunks together with a JniHelper noise handle. The calls go
 * in order: startRecording, processAndWrite for each chunk, stopRecording, convertCurrentFile. The
 * noise handle is freed only after that. The output file sits at the device serial setting joined
 * with the relative name, so the test points that setting at the files directory. The test then
 * checks the WAV header and compares signal energy before and after noise suppression.
 */
package com.garsalia.commond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dordeza.spark.SparkDevice;
import com.dordeza.spark.SparkHelper;
import com.dordeza.spark.jni.JniHelper;
import com.garsalia.component.UserConfigComponent;
import com.garsalia.translator.AppLaunch;
import com.garsalia.translator.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Random;

/**
 * The record-pen path: the device's G.722 audio decoded (SparkDevice), noise suppressed (JniHelper) and written as
 * a 16 kHz WAV file.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WavRecorderTest {

    @After
    public void tearDown() {
        AppLaunch.reset();
    }

    /** One second of background noise, then one second of a 500 Hz tone over it, 16 kHz PCM. */
    private static byte[] noiseThenTone() {
        // A fixed seed makes the noise the same on every run.
        Random random = new Random(1);
        // 64000 bytes hold 32000 16-bit samples, which is two seconds at 16 kHz.
        ByteBuffer pcm = ByteBuffer.allocate(64000).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 32000; i++) {
            // The first 16000 samples have no tone. The rest carry a 500 Hz sine of amplitude
            // 8000. Every sample gets Gaussian noise with a standard deviation of 300.
            double tone = i < 16000 ? 0 : 8000 * Math.sin(2 * Math.PI * 500 * i / 16000.0);
            pcm.putShort((short) (tone + random.nextGaussian() * 300));
        }
        return pcm.array();
    }

    /**
     * Mean square of samples from through to-1. Sample i sits at byte 2i.
     */
    private static double energy(ByteBuffer pcm, int from, int to) {
        double sum = 0;
        for (int i = from; i < to; i++) {
            double sample = pcm.getShort(2 * i);
            sum += sample * sample;
        }
        return sum / (to - from);
    }

    @Test
    public void deviceAudioIsDecodedDenoisedAndWrittenAsAWav() throws Exception {
        AppLaunch.start();
        String dir = MyApplication.appContext.getFilesDir().getPath();
        UserConfigComponent.getInstance().setDeviceSn(dir);
        byte[] pcm = noiseThenTone();
        byte[] device = new SparkHelper().encode(pcm);
        JniHelper noise = new JniHelper();
        // The handle is created for 16000 Hz audio to match the PCM.
        noise.creatensHandle(16000, 2);

        WavRecorder.getInstance().startRecording("record/a.wav", new SparkDevice());
        // Each chunk is 2000 bytes; Math.min trims the last one to what remains.
        for (int at = 0; at < device.length; at += 2000) {
            WavRecorder.getInstance().processAndWrite(Arrays.copyOfRange(device, at, Math.min(device.length, at + 2000)), noise);
        }
        WavRecorder.getInstance().stopRecording();
        WavRecorder.getInstance().convertCurrentFile();
        noise.freensHandle();

        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(Path.of(dir, "record", "a.wav"))).order(ByteOrder.LITTLE_ENDIAN);
        // 44 header bytes plus 64000 data bytes, so the output has exactly as many samples as the
        // input.
        assertEquals(44 + 64000, wav.capacity());
        // The WAV header fields: the RIFF size at offset 4 is 36 plus the data size, the sample
        // rate is at 24 and the data size is at 40.
        assertEquals(36 + 64000, wav.getInt(4));
        assertEquals(16000, wav.getInt(24));
        assertEquals(64000, wav.getInt(40));
        ByteBuffer in = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer out = ByteBuffer.wrap(Arrays.copyOfRange(wav.array(), 44, wav.capacity())).order(ByteOrder.LITTLE_ENDIAN);
        // the noise is pushed down, the tone stays
        assertTrue(energy(out, 8000, 16000) < energy(in, 8000, 16000) / 10);
        assertTrue(energy(out, 24000, 32000) > energy(in, 24000, 32000) / 2);
    }
}
