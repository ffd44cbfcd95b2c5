/*
 * Records 16 kHz mono 16-bit audio into a WAV file under a directory named by the device serial.
 * startRecording writes a 44-byte header with a zero data length and opens an append stream.
 * processAndWrite then sends each buffer through the encoder and appends the output, and
 * stopRecording closes the stream. convertCurrentFile rewrites the header with the real sizes. The
 * encoder, stream and file name are state on one shared instance, so these calls must run in that
 * order.
 */
package com.garsalia.commond;

import com.welnonix.lib_base.log.Logger;
import com.dordeza.spark.AudioProcessor;
import com.dordeza.spark.jni.JniHelper;
import com.garsalia.component.UserConfigComponent;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class WavRecorder {

    public static WavRecorder instance;

    private DataOutputStream outputStream;
    private AudioProcessor encoder;
    private String fileName;

    public static WavRecorder getInstance() {
        if (instance == null) {
            synchronized (WavRecorder.class) {
                if (instance == null) {
                    instance = new WavRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * The header comes first, because writeWavHeader writes the start of the file. The stream then
     * opens in append mode, so the audio lands after the 44 header bytes. If the open fails, the
     * trace is printed and outputStream is not reassigned.
     */
    public void startRecording(String file, AudioProcessor encoder) {
        this.encoder = encoder;
        this.fileName = file;
        encoder.init();
        FileUtils.ensureDir(UserConfigComponent.getInstance().getDeviceSn() + "/record");
        File record = new File(UserConfigComponent.getInstance().getDeviceSn() + "/" + file);
        writeWavHeader(UserConfigComponent.getInstance().getDeviceSn() + "/" + file);
        try {
            outputStream = new DataOutputStream(new FileOutputStream(record, true));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * After closing, the file still holds the zero-length header until convertCurrentFile rewrites
     * it.
     */
    public void stopRecording() {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the encoder's output whenever a stream exists, even if the write throws, and returns
     * null when no stream was opened. Noise processing runs on that output only when the user's
     * noise setting is on and the output holds at least 5760 bytes.
     */
    public byte[] processAndWrite(byte[] audioData, JniHelper logHelper) {
        byte[] encodedData = encoder.process(audioData);
        byte[] resultData = null;
        if (outputStream != null) {
            try {
                if (UserConfigComponent.getInstance().getUserConfig().getNoise() && encodedData.length >= 5760) {
                    try {
                        logHelper.nsProcess(encodedData);
                    } catch (Exception e) {
                        // noise suppression failures are ignored
                    }
                }
                outputStream.write(encodedData);
                resultData = encodedData;
            } catch (IOException e) {
                resultData = encodedData;
                e.printStackTrace();
            }
        }
        return resultData;
    }

    public void convertCurrentFile() {
        convertPcmToWav(UserConfigComponent.getInstance().getDeviceSn() + "/" + fileName);
    }

    public void convertPcmToWav(String path) {
        System.out.println("【pcm-->wav】filepath " + path);
        System.out.println("【pcm-->wav】length " + new File(path).length());
        // The data length is the file size minus the 44-byte header. A 32044-byte file gives 32000
        // data bytes and a RIFF size of 32036, which is one second in this format.
        byte[] heard = buildWavHeader((int) new File(path).length() - 44, 16000);
        System.out.println("【pcm-->wav】head " + heard.length);
        overwriteFile(heard, path);
        System.out.println("【pcm-->wav】over " + new File(path).length());
    }

    private boolean writeWavHeader(String path) {
        byte[] heard = buildWavHeader(0, 16000);
        if (heard == null) {
            Logger.log("[WavUtil] heard == null");
            return false;
        }
        Logger.log("[WavUtil] heard length %s path %s", heard.length, path);
        return overwriteFile(heard, path);
    }

    /**
     * Builds the 44-byte PCM WAV header and returns null only if writing to the in-memory buffer
     * throws. The sample-rate field is fixed at 16000; sampleRateInHz only feeds the byte rate.
     */
    private byte[] buildWavHeader(int totalAudioLen, int sampleRateInHz) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(44);
        DataOutputStream dos = new DataOutputStream(buffer);
        try {
            // RIFF/WAVE header
            writeAscii(dos, "RIFF");
            writeInt(dos, 36 + totalAudioLen);
            writeAscii(dos, "WAVE");
            // fmt chunk
            writeAscii(dos, "fmt ");
            // The fmt chunk body is 16 bytes: format 1 (PCM), 1 channel, sample rate, byte rate,
            // block align and bits per sample.
            writeInt(dos, 16);
            writeShort(dos, (short) 1);
            writeShort(dos, (short) 1);
            writeInt(dos, 16000);
            // 16000 × 16 bits × 1 channel / 8 gives 32000 bytes per second, and the next field's 2
            // is the bytes in one mono 16-bit frame.
            writeInt(dos, sampleRateInHz * 16 * 1 / 8);
            writeShort(dos, (short) 2);
            writeShort(dos, (short) 16);
            // data chunk
            writeAscii(dos, "data");
            writeInt(dos, totalAudioLen);
            return buffer.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Little-endian, because write(int) keeps only the low 8 bits, so the shifts emit the lowest
     * byte first; 36 becomes 24 00 00 00 in hex.
     */
    private void writeInt(final DataOutputStream output, final int value) throws IOException {
        output.write(value >> 0);
        output.write(value >> 8);
        output.write(value >> 16);
        output.write(value >> 24);
    }

    private void writeShort(final DataOutputStream output, final short value) throws
            IOException {
        output.write(value >> 0);
        output.write(value >> 8);
    }

    /**
     * Writes only the low byte of each char, which is enough for the ASCII chunk tags.
     */
    private void writeAscii(final DataOutputStream output, final String value) throws
            IOException {
        for (int i = 0; i < value.length(); i++) {
            output.write(value.charAt(i));
        }
    }

    /**
     * Mode rw creates the file if it is absent, and writing at offset 0 does not truncate. The
     * header therefore replaces only the first bytes and the audio after them stays. Returns false
     * on any I/O error.
     */
    private boolean overwriteFile(byte[] src, String path) {
        File f = new File(path);
        RandomAccessFile writer = null;
        try {
            writer = new RandomAccessFile(f, "rw");
            writer.seek(0);
            writer.write(src);
            writer.close();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    return false;
                }
            }
        }
    }

}
