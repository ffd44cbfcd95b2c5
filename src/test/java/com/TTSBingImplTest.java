/*
 * Drives TTSBingImpl under Robolectric against a local BackendServer that is started once for the
 * class, using the TLS keystore named by a system property. params builds the token and speech
 * URLs on a given host, so each test points the engine either at a working port or at one where
 * nothing listens, then checks the error code that reaches the audio side.
 */
package com;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.garsalia.asr2.AsrEngineTest;
import com.garsalia.enums.EAIError;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;

import standin.backend.BackendServer;

/**
 * The Bing speech of a translation against the speech stand-in, with the app config's URLs and key.
 * Runs under flock /tmp/port5002.lock (it binds 5002, 443 and 80).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TTSBingImplTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(System.getProperty("stand-in.tls.keystore"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static BingTtsParams params(String key, String host) {
        BingTtsParams params = new BingTtsParams();
        params.setKey(key);
        params.setTokenUrl("https://" + host + "/v1/token");
        params.setTtsUrl("https://" + host + "/v1/tts");
        params.setLocale("en-US");
        params.setVoiceName("en-US-female");
        params.setDeviceSn("SN0001");
        return params;
    }

    @Test
    public void speaksTheTranslation() throws Exception {
        TTSBingImpl bing = new TTSBingImpl();
        AsrEngineTest.Audio audio = new AsrEngineTest.Audio();
        bing.setParams(params("tts-key", "tts.translate.example:5002"));
        bing.start(audio);
        bing.speak("[en] speech 0.50 s 1a2b3c4d");
        audio.assertSpoken("[en] speech 0.50 s 1a2b3c4d", 1);
    }

    @Test
    public void errorsGiveTheAppsCodes() throws Exception {
        TTSBingImpl bing = new TTSBingImpl();
        AsrEngineTest.Audio audio = new AsrEngineTest.Audio();
        bing.start(audio);
        // With an empty key, the test expects the token step to report
        // TTS_TOKEN_BING_ERROR_RESPONSE.
        bing.setParams(params("", "tts.translate.example:5002"));
        bing.speak("text");
        assertEquals(EAIError.TTS_TOKEN_BING_ERROR_RESPONSE.code, audio.error(1));

        int closed;
        // Port 0 lets the system pick a free port. Closing the socket at once leaves a port where
        // nothing listens, so connecting to it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        bing.setParams(params("tts-key", "tts.translate.example:" + closed));
        bing.speak("text");
        assertEquals(EAIError.TTS_TOKEN_BING_ERROR.code, audio.error(1));

        // a token bought, then the speech service gone
        BingTtsParams params = params("tts-key", "tts.translate.example:5002");
        // Working params again, so a token is obtained and the text is spoken before the speech
        // URL is broken.
        bing.setParams(params);
        bing.speak("text");
        audio.assertSpoken("text", 1);
        // Only the speech URL of the params object already handed to setParams is changed.
        // setParams is not called again, and the token URL still points at the working port.
        params.setTtsUrl("https://tts.translate.example:" + closed + "/v1/tts");
        bing.speak("text");
        assertEquals(EAIError.BING_CONNECT_FAIL.code, audio.error(1));
    }
}
