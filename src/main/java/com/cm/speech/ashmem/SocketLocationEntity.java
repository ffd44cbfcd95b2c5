/*
 * connect must run first: it opens the socket and sends the key frame. All messages go through the
 * synchronized write. The time and scan queries run on a single-thread executor that writes a
 * frame and then blocks for the 4-byte reply, so replies pair with their queries in order. close
 * stops the executor and closes the socket.
 */
package com.cm.speech.ashmem;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 声源定位服务（设备上的麦克风阵列服务）的客户端，经本地套接字 "audio_location" 通信。
 * 每条消息为 1 字节类型 + 4 字节小端长度 + 数据；查询类消息（时间、扫描）由服务端回一个 4 字节小端整数。
 */
class SocketLocationEntity {
    private static final String SOCKET_NAME = "audio_location";
    private static final byte TYPE_KEY = 1;
    private static final byte TYPE_ONE_SHOT = 2;
    private static final byte TYPE_TIME = 3;
    private static final byte TYPE_SCAN = 4;

    /**
     * A single thread means one query's write and reply read finish before the next query starts,
     * so replies cannot be mixed up.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Null before connect and after close; request checks it to return null.
     */
    private LocalSocket socket;

    /**
     * 连接定位服务并发送授权 key
     */
    void connect(byte[] key) throws IOException {
        socket = new LocalSocket();
        socket.connect(new LocalSocketAddress(SOCKET_NAME));
        write(TYPE_KEY, key);
    }

    /**
     * 发送 oneshot 配置（保持时长、帧数）及帧数上限
     */
    void writeOneShotFrameNum(byte[] info, int frameNum) throws IOException {
        // An 8-byte info gives a 12-byte payload: the info bytes, then frameNum as a little-endian
        // int.
        write(TYPE_ONE_SHOT, ByteBuffer.allocate(info.length + 4).order(ByteOrder.LITTLE_ENDIAN).put(info).putInt(frameNum).array());
    }

    /**
     * @return 声源位置；未连接时为 null
     */
    Future<Integer> writeTimeInfo(byte[] info) {
        return request(TYPE_TIME, info);
    }

    /**
     * @return 扫描结果；未连接时为 null
     */
    Future<Integer> writeScanInfo(byte[] info) {
        return request(TYPE_SCAN, info);
    }

    private Future<Integer> request(final byte type, final byte[] data) {
        // Returns null rather than a failed Future when not connected.
        if (socket == null) {
            return null;
        }
        return executor.submit(() -> {
            write(type, data);
            byte[] reply = new byte[4];
            // readFully waits for all 4 bytes. If the stream ends early it throws EOFException,
            // which surfaces from Future.get as an ExecutionException.
            new DataInputStream(socket.getInputStream()).readFully(reply);
            return ByteBuffer.wrap(reply).order(ByteOrder.LITTLE_ENDIAN).getInt();
        });
    }

    /**
     * Synchronized so frames written from the caller's thread and from the executor never
     * interleave their bytes.
     */
    private synchronized void write(byte type, byte[] data) throws IOException {
        OutputStream out = socket.getOutputStream();
        // Type 3 with 2 data bytes gives 7 bytes: 03, then 02 00 00 00, then the data.
        out.write(ByteBuffer.allocate(5 + data.length).order(ByteOrder.LITTLE_ENDIAN).put(type).putInt(data.length).put(data).array());
        out.flush();
    }

    void close() {
        // Queued queries never run after shutdownNow. Setting socket to null afterwards makes
        // later requests return null.
        executor.shutdownNow();
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
        }
    }
}
