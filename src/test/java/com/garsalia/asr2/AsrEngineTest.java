/*
 * Runs the app's speech path, AsrFactory over AsrEngine, against BackendServer. recognise
 * configures the AsrEngine singleton, opens an OVS session, sends the packages and waits for the
 * first event that the TransferListener puts into events. The tests check text and translation,
 * the EAIError code for each failure (no speech, refused connection, silent server, TTS token
 * errors) and the location code from AsrOvsUtil. The server starts once for the whole class.
 */
package com.garsalia.asr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.dordeza.lib_asr_ovs.AsrOvsUtil;
import com.dordeza.lib_asr_ovs.tts.TtsController;
import com.dordeza.lib_asr_ovs.tts.TtsParams;
import com.dordeza.lib_base_command.callback.MessageCallback;
import com.dordeza.lib_base_command.callback.ProgressCallback;
import com.dordeza.lib_base_command.callback.TransferListener;
import com.dordeza.lib_base_command.log.ErrorCallback;
import com.garsalia.asr.AsrFactory;
import com.garsalia.bean.MTResultBean;
import com.garsalia.enums.EAIError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.backend.BackendServer;

/**
 * Live translation through the app's speech engine (AsrFactory and AsrEngine over lib_asr_ovs) against the speech stand-in:
 * audio streamed in, text and translation back through the listener; the error codes.
 * Runs under flock /tmp/port5002.lock (it binds 5002, 443 and 80).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsrEngineTest {

    /**
     * The default recognition address; the error test swaps only its port or its host.
     */
    private static final String ASR_URL = "https://asr.translate.example:5002/v1/asr";
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(System.getProperty("stand-in.tls.keystore"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The listener events: "file sid|mt|text|tts" or "status code". */
    private final BlockingQueue<String[]> events = new ArrayBlockingQueue<>(10);
    /**
     * Each callback becomes a String array whose first element names its kind, so a result can be
     * told apart from a status.
     */
    private final TransferListener listener = new TransferListener() {
        @Override
        public void onStatus(int state, String msg) {
            events.add(new String[]{"status", String.valueOf(state), msg});
        }

        @Override
        public void onFile(String sid, String json, String result, String destName) {
            events.add(new String[]{"file", sid, json, result, destName});
        }
    };

    private String[] recognise(String url, byte[]... packages) throws InterruptedException {
        AsrEngine engine = AsrEngine.getInstance();
        // The session URL and language ids go on the singleton before initAsr; ids 2 and 1
        // reappear as from_type and to_type in the translation.
        engine.setSession(url);
        engine.setIds(new int[]{2, 1});
        // a session as MainAct opens one and MainPresenter hands it the device's packages
        AsrFactory.getInstance().initAsr(AsrFactory.SupportType.OVS);
        engine.setOnAsrOvsListener(listener);
        for (int i = 0; i < packages.length; i++) {
            // The last package carries the end flag, and the index is its position counted from 0.
            AsrFactory.getInstance().sendAudio(AsrFactory.SupportType.OVS, packages[i], i == packages.length - 1, i);
        }
        // Only the first event is returned; the silent-server case must time out within these 20
        // s.
        String[] event = events.poll(20, TimeUnit.SECONDS);
        assertNotNull("no answer from the engine", event);
        return event;
    }

    @Test
    public void streamedAudioComesBackAsTextAndTranslation() throws Exception {
        // first holds a repeating 0 to 255 pattern and second holds zeros, 4000 bytes together.
        byte[] first = new byte[2400], second = new byte[1600];
        for (int i = 0; i < first.length; i++) first[i] = (byte) i;
        String[] event = recognise(ASR_URL, first, second);

        assertEquals("file", event[0]);
        MTResultBean mt = new Gson().fromJson(event[2], MTResultBean.class);
        // The 4000 bytes come back as 0.50 s of speech.
        assertTrue(event[3], event[3].startsWith("speech 0.50 s "));
        // The translation is the recognised text with a bracketed tag in front.
        assertEquals("[zh] " + event[3], mt.getTrans_nbest());
        assertEquals(Integer.valueOf(2), mt.getFrom_type());
        assertEquals(Integer.valueOf(1), mt.getTo_type());
        // the same audio gives the same text, other audio another
        assertEquals(event[3], recognise(ASR_URL, first, second)[3]);
        // The same packages in the other order give another text, so the text depends on both the
        // content and the order of the audio.
        assertNotEquals(event[3], recognise(ASR_URL, second, first)[3]);
        // a device that disconnects ends the stream with no audio (MainPresenter.handleBleDisconnect)
        assertEquals(event[3], recognise(ASR_URL, first, second, null)[3]);
    }

    @Test
    public void errorsGiveTheAppsCodes() throws Exception {
        // A single empty package gives a status whose code EAIError.convert maps to
        // NO_SPEECH_ERROR.
        String[] event = recognise(ASR_URL, new byte[0]);
        assertEquals(EAIError.NO_SPEECH_ERROR, EAIError.convert(Integer.parseInt(event[1])));

        int closed;
        // Binding port 0 and closing the socket at once leaves a port with no listener, so
        // connecting to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        event = recognise("https://asr.translate.example:" + closed + "/v1/asr", new byte[800]);
        assertEquals("status", event[0]);
        assertEquals(EAIError.NETWORK_DISCONNECT_ERROR.code, Integer.valueOf(event[1]));

        List<Socket> held = new ArrayList<>();
        // This server accepts the connection but never answers, and the accepted socket is held
        // open, so the engine waits until its own timeout.
        try (ServerSocket silent = new ServerSocket(0)) {
            new Thread(() -> {
                try {
                    held.add(silent.accept());
                } catch (Exception ignored) {
                }
            }).start();
            event = recognise("http://localhost:" + silent.getLocalPort() + "/v1/asr", new byte[800]);
            assertEquals(EAIError.NETWORK_LONG_TIMEOUT_ERROR.code, Integer.valueOf(event[1]));
        } finally {
            // Closes the sockets that the accept thread kept.
            for (Socket socket : held) socket.close();
        }

        // the OVS speech with credentials the service did not give, and with no service
        Audio audio = new Audio();
        TtsController controller = new TtsController();
        TtsParams params = new TtsParams();
        params.setClientId("someone");
        params.setTokenUrl("https://tts.translate.example:5002/v1/ovs/token");
        controller.setParams(params);
        // The error reaches audio through onProgress; error(0) reads it and checks its type is 0.
        controller.start(audio);
        controller.speak("text");
        assertEquals(EAIError.TTS_TOKEN_SPARK_RESPONSE.code, audio.error(0));
        // The same closed port as before: the token request itself fails, giving
        // TTS_TOKEN_SPARK_ERROR.
        params.setTokenUrl("https://tts.translate.example:" + closed + "/v1/ovs/token");
        controller.speak("text");
        assertEquals(EAIError.TTS_TOKEN_SPARK_ERROR.code, audio.error(0));
    }

    @Test
    public void locationCodeCarriesTheDeviceAndUser() throws Exception {
        BlockingQueue<String> messages = new ArrayBlockingQueue<>(2);
        // The app id given here reappears as app_id inside the location code.
        AsrOvsUtil.getInstance().init(RuntimeEnvironment.getApplication(), false, "app-1", "secret", new MessageCallback() {
            @Override
            public void onMessage(String str) {
            }

            @Override
            public void onFailure(Throwable th) {
                messages.add("failure " + th);
            }
        });
        AsrOvsUtil.getInstance().getLocationCode("SN0001", "user-7", new ErrorCallback() {
            @Override
            public void onError(int code, String message) {
                messages.add("error " + code);
            }

            @Override
            public void onMessage(String message) {
                messages.add(message);
            }

            @Override
            public void onException(Throwable throwable) {
                messages.add("exception " + throwable);
            }
        });
        // Only the first message is read; failures and errors are queued as text too and would
        // fail the decode below.
        String code = messages.poll(20, TimeUnit.SECONDS);
        // The code is Base64 text of a JSON object.
        JsonObject info = new JsonParser().parse(new String(Base64.decode(code, Base64.DEFAULT))).getAsJsonObject();
        assertEquals("SN0001", info.get("device_sn").getAsString());
        assertEquals("user-7", info.get("host_uid").getAsString());
        assertEquals("app-1", info.get("app_id").getAsString());
        // the phone's public address, as the address lookup answered it
        assertEquals("sohu", info.get("ip_version").getAsString());
        // ip carries the lookup's raw answer, which names the loopback address as cip.
        assertTrue(info.get("ip").getAsString(), info.get("ip").getAsString().contains("\"cip\": \"127.0.0.1\""));
    }

    /** Collects the speech audio as the device path takes it (ProgressCallback of MainAct). */
    public static class Audio implements ProgressCallback {
        /**
         * Each callback is queued with its kind first, so the assertions can read the calls in
         * order.
         */
        final BlockingQueue<Object[]> calls = new ArrayBlockingQueue<>(100);
        /**
         * Collects every data payload; bytes() returns everything gathered so far.
         */
        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        @Override
        public void onProgress(int type, int errorCode) {
            calls.add(new Object[]{"error", type, errorCode});
        }

        @Override
        public void onSpeed(Long ttsComplete, Long toBytes, Long total, int type) {
            calls.add(new Object[]{"speed", type});
        }

        @Override
        public void onData(byte[] bytes, int index, int type) {
            calls.add(new Object[]{"data", type, index, bytes});
        }

        @Override
        public void onChunk(byte[] buff, int index, int type) {
            calls.add(new Object[]{"chunk", type, index, buff});
        }

        /** The audio arrives in 40-byte device frames, numbered from 1, the last negative: a 60 ms tone a character. */
        public void assertSpoken(String text, int type) throws InterruptedException {
            for (int index = 1; ; index++) {
                Object[] call = calls.poll(20, TimeUnit.SECONDS);
                assertNotNull(call);
                // A speed report may come before a frame; its type is checked and it is skipped.
                if (call[0].equals("speed")) {
                    assertEquals(type, call[1]);
                    call = calls.poll(1, TimeUnit.SECONDS);
                }
                assertEquals("data", call[0]);
                assertEquals(type, call[1]);
                int position = (int) call[2];
                // The loop expects frames numbered 1, 2, 3 and so on; only the last has a negative
                // index, which ends the loop.
                assertEquals(index, Math.abs(position));
                assertEquals(0, ((byte[]) call[3]).length % 40);
                data.writeBytes((byte[]) call[3]);
                // Each data call must be followed by a chunk call.
                assertEquals("chunk", calls.poll(1, TimeUnit.SECONDS)[0]);
                if (position < 0) break;
            }
            // Text is capped at 50 characters of 480 bytes each; "text" gives 4 × 480 = 1920
            // bytes.
            assertEquals(Math.min(50, text.length()) * 480, data.size());
        }

        public byte[] bytes() {
            return data.toByteArray();
        }

        public Integer error(int type) throws InterruptedException {
            Object[] call = calls.poll(20, TimeUnit.SECONDS);
            assertEquals("error", call[0]);
            assertEquals(type, call[1]);
            // Returns the code of the next queued call, which must be an error of the given type.
            return (Integer) call[2];
        }
    }
}
