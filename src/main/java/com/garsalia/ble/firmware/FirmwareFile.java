/*
 * Loads a firmware image from a file and cuts it into groups of frames of at most 20 bytes each
 * for sending. Calls must come in the order open, load, then setGroupSize, because setGroupSize
 * reads the data that load fills. getGroup then hands out one group's frames by index, and close
 * releases the stream. In mode 1 a one-byte XOR checksum is appended, and getLength and the groups
 * include it.
 */
package com.garsalia.ble.firmware;

import android.util.Log;

import com.welnonix.lib_base.log.Logger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class FirmwareFile {
    private int length;
    private InputStream stream;
    private String path;
    private byte[] data;
    private byte crc;

    private byte[][][] chunks;
    private int groupSize = 0;
    private int groupCount = -1;
    private int framesPerGroup;
    private int frameTotal;
    private int mode;

    private FirmwareFile(InputStream stream, String path) throws IOException {
        this.stream = stream;
        // length is the byte count available() reports right after opening, and load sizes its
        // buffer from it.
        this.length = stream.available();
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void load(int mode) throws IOException {
        this.mode = mode;
        // 模式1时在数据末尾附加异或校验字节
        if (mode == 1) {
            data = new byte[length + 1];
            stream.read(data);
            // computeCrc reads data, so it must run after the read and before the checksum goes
            // into the extra last slot.
            crc = computeCrc();
            data[length] = crc;
        } else {
            data = new byte[length];
            stream.read(data);
        }
    }

    public int getGroupSize() {
        return groupSize;
    }

    public int getLength() {
        return data.length;
    }

    public void setGroupSize(int small) {
        this.groupSize = small;
        framesPerGroup = (int) Math.ceil(small / 20.0);
        // For example, 1001 data bytes with a groupSize of 360 give ceil(2.78) = 3 groups.
        groupCount = (int) Math.ceil(data.length / (double) groupSize);
        prepare();
    }

    private void splitGroups() {
        chunks = new byte[groupCount][][];

        int totalFrames = 0;
        for (int i = 0, index = 0; i < chunks.length; i++) {

            int smallLength = groupSize;
            // Only the last group can be shorter: 1001 % 360 leaves it 281 bytes, split into
            // ceil(281 / 20) = 15 frames.
            if (i + 1 == chunks.length && data.length % smallLength != 0) smallLength = data.length % smallLength;

            int framesPerSmall = (int) Math.ceil(smallLength / 20.0);
            chunks[i] = new byte[framesPerSmall][];
            for (int smallIndex = 0, cIndex = 0; smallIndex < smallLength; smallIndex += 20, cIndex++) {
                // index walks the whole data array across all groups, while smallIndex counts only
                // within the current group.
                int lastDelta = data.length - index;
                int dataLength = 20;

                if (lastDelta < 20) {//以文件为单位，读取最后不足20字节的数据
                    dataLength = data.length - index;
                } else if (smallIndex + 20 > smallLength) {//以小组为单位的边缘数据
                    // With a groupSize of 350, the last frame of each full group holds 350 % 20 =
                    // 10 bytes. When groupSize is a multiple of 20, this branch is never taken.
                    dataLength = groupSize % 20;
                }
                byte[] chunk = Arrays.copyOfRange(data, index, index + dataLength);
                chunks[i][cIndex] = chunk;
                index += dataLength;
                totalFrames++;
            }

        }
        this.frameTotal = totalFrames;
    }

    /**
     * 小组数据加载完成后，开始处理数据
     */
    private void prepare() {
        splitGroups();
    }


    public byte[][] getGroup(int i) {
        return chunks[i];
    }


    public void close() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public int getGroupCount() {
        return groupCount;
    }


    private byte computeCrc() throws IOException {
        byte xor = 0;
        for (int i = 0; i < length; i++) {
            // XOR of the first length bytes only, leaving out the checksum slot; for example,
            // bytes 0x01 and 0x02 give 0x03.
            xor = (byte) (xor ^ data[i]);
        }
        Log.d("crc", String.format("Fimware CRC: %#04x", xor & 0xff));
        return xor;
    }


    public static FirmwareFile open(String path) throws IOException {
        Logger.info("[dev update] update file path is : %s", path);
        FileInputStream fileInputStream = new FileInputStream(path);
        return new FirmwareFile(fileInputStream, path);
    }
}
