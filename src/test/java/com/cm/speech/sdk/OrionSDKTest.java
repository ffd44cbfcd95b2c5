/*
 * Runs the SDK end to end under Robolectric. startSdk binds a SpeechRecognitionService instance
 * into the application, registers a listener that collects each NaturalLanguageUnderstanding, and
 * calls OrionSDK.init. The first test serves both directions itself from one HttpServer context:
 * POSTs carry audio packets whose query parameters are recorded, and the GET stream sends a
 * partial record at once and the final record only after the last packet, with the lastPacket
 * latch linking the two. Other tests use the BackendServer, the service's host lookup or a token
 * endpoint, and tearDown clears the static engine state the SDK keeps between tests.
 */
package com.cm.speech.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.cm.speech.ASRContext;
import com.cm.speech.asr.ISpeechRecognizerBinder;
import com.cm.speech.asr.SpeechRecognitionService;
import com.cm.speech.http.StreamingGet;
import com.cm.speech.http.StreamingPost;
import com.cm.speech.sdk.listener.AuthenticationListener;
import com.cm.speech.sdk.listener.SpeechResultListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The recognition job as the SDK joins it: OrionSDK binds SpeechRecognitionService, device audio
 * goes up packet by packet over HTTP POST and the sentence's results come down the GET stream.
 */
@RunWith(RobolectricTestRunner.class)
public class OrionSDKTest {
    private HttpServer server;
    private BackendServer backend;
    private final List<NaturalLanguageUnderstanding> results = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> packets = new CopyOnWriteArrayList<>();
    /**
     * Counted down by the POST handler when a packet with a negative idx arrives; the GET handler
     * waits on it before writing the final record.
     */
    private final CountDownLatch lastPacket = new CountDownLatch(1);

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        if (backend != null) {
            backend.stop();
        }
        // The SDK's engine and its address outlive the test's application: end the one this test started.
        CmAsrWrapper.getInstance().recycle();
        // These statics keep the address set through setHostUrl; clearing them keeps it out of the
        // next test.
        StreamingPost.param_server_url = null;
        StreamingGet.param_server_url = null;
    }

    @Test
    public void deviceAudioComesBackAsRecognisedAndTranslatedSentence() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool because the GET handler blocks on the latch until the last packet, and the
        // POSTs must still be served meanwhile on other threads.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/streaming-asr", this::handle);
        server.start();

        startSdk();
        OrionSDK.setHostUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/streaming-asr");
        // The first packet's mt parameter is expected to carry this range as "range":[1,2].
        OrionSDK.setLanguageRange(new int[]{1, 2});
        byte[] audio = new byte[320];
        // The 320 bytes go up as packet idx 1; the empty call with -1 ends the sentence, and the
        // test expects that packet to carry idx -2.
        OrionSDK.inputAudioBuffer(1, audio, 1, audio.length);
        OrionSDK.inputAudioBuffer(1, new byte[0], -1, 0);

        awaitFinalResult();
        // Exactly one partial result and one final result, in that order, matching the two records
        // the GET handler writes.
        assertEquals(2, results.size());
        NaturalLanguageUnderstanding partial = results.get(0);
        NaturalLanguageUnderstanding last = results.get(1);
        assertEquals("你", partial.getText());
        assertTrue(!partial.isEnd());
        assertEquals("你好", last.getText());
        assertTrue(last.isEnd());
        assertEquals("hello", last.getMtResult().getString("trans_nbest"));
        // The sid the SDK sent with its first POST must come back on the final result.
        assertEquals(packets.get(0).get("sid"), last.getSid());

        assertEquals(2, packets.size());
        assertEquals("1", packets.get(0).get("idx"));
        assertEquals("400", packets.get(0).get("protocol"));
        assertEquals("320", packets.get(0).get("length"));
        assertTrue(packets.get(0).get("mt").contains("\"range\":[1,2]"));
        assertNotNull(packets.get(0).get("user_semantics"));
        assertEquals("-2", packets.get(1).get("idx"));
    }

    /**
     * Without setHostUrl the sentence goes to the SDK's default address (init's "url" through the engine's
     * parameters), which the proxy setting carries to the speech stand-in; the final result answers the pair asked.
     */
    @Test
    public void defaultHostAnswersTheLanguagePairAsked() throws Exception {
        // The keystore path comes from a system property because BackendServer serves TLS.
        backend = BackendServer.start(System.getProperty("stand-in.tls.keystore"));
        startSdk();
        // Asks for language 2 to language 1; the final mt_result must echo that pair in from_type
        // and to_type.
        OrionSDK.fromLanguage(2, 1);
        OrionSDK.setLanguageRange(new int[]{1, 2});
        // The test expects these 800 bytes to be described in the recognised text as 0.10 s of
        // speech.
        OrionSDK.inputAudioBuffer(1, new byte[800], 1, 800);
        OrionSDK.inputAudioBuffer(1, new byte[0], -1, 0);

        awaitFinalResult();
        NaturalLanguageUnderstanding last = results.get(results.size() - 1);
        assertTrue(last.isEnd());
        assertTrue(last.getText(), last.getText().startsWith("speech 0.10 s "));
        assertEquals(2, last.getMtResult().getInt("from_type"));
        assertEquals(1, last.getMtResult().getInt("to_type"));
        // The translation is the recognised text with the target tag in front.
        assertEquals("[zh-cn] " + last.getText(), last.getMtResult().getString("trans_nbest"));
    }

    @Test
    public void cancelledSessionLeavesTheHostLookupWorkingForARecreatedService() throws Exception {
        SpeechRecognitionService first = Robolectric.buildService(SpeechRecognitionService.class).create().get();
        // The first service's session is cancelled before a second service is created, so the
        // lookup is exercised after a cancel.
        ISpeechRecognizerBinder.Stub.asInterface(first.onBind(new Intent())).cancel();
        SpeechRecognitionService later = Robolectric.buildService(SpeechRecognitionService.class).create().get();
        ISpeechRecognizerBinder.Stub.asInterface(later.onBind(new Intent())).setHost("localhost|||0.0.0.0");

        long deadline = System.currentTimeMillis() + 5000;
        // ASRContext.host is static and the lookup fills it in off the test thread, so the test
        // polls for up to 5 seconds.
        while (!ASRContext.host.endsWith("127.0.0.1") && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertEquals("localhost|||127.0.0.1", ASRContext.host);
        later.onDestroy();
    }

    /** A bare host name given to the service no longer stops it: the lookup still fills in the address. */
    @Test
    public void hostNameWithoutAddressGetsItFromTheLookup() throws Exception {
        SpeechRecognitionService service = Robolectric.buildService(SpeechRecognitionService.class).create().get();
        // Only a host name, with no ||| and no address part.
        ISpeechRecognizerBinder.Stub.asInterface(service.onBind(new Intent())).setHost("localhost");

        long deadline = System.currentTimeMillis() + 5000;
        while (!ASRContext.host.equals("localhost|||127.0.0.1") && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertEquals("localhost|||127.0.0.1", ASRContext.host);
        service.onDestroy();
    }

    /** The access token the OAuth exchange pulls goes into the user parameters the engine sends with each sentence. */
    @Test
    public void pulledAccessTokenReachesTheEngineUserParameters() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The token endpoint answers any request with a fixed access token, refresh token and
        // lifetime.
        server.createContext("/oauth2/token", exchange -> {
            byte[] body = "{\"access_token\":\"tok-1\",\"refresh_token\":\"ref-1\",\"expires_in\":7200}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        startSdk();
        CountDownLatch succeeded = new CountDownLatch(1);
        // The proxy port is a JVM-wide setting, so the old value is saved here and put back in the
        // finally block.
        String proxyPort = System.getProperty("http.proxyPort");
        // The token address is fixed: the test's proxy setting carries it to this server.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            new OrionOAuthentication("code-1", new AuthenticationListener() {
                @Override
                public void onSucceed() {
                    succeeded.countDown();
                }

                @Override
                public void onFailed(int errorCode, String message) {
                }
            }).doAuth();
            long deadline = System.currentTimeMillis() + 5000;
            while (succeeded.getCount() > 0 && System.currentTimeMillis() < deadline) {
                // onSucceed is delivered through the main looper, which runs only when idled.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
        // The user parameters are the assertion's message, so a failure shows what the engine
        // actually holds.
        assertTrue(StreamingPost.param_user_semantics, StreamingPost.param_user_semantics.contains("\"union_access_token\":\"tok-1\""));
    }

    /** Binds the recognition service as the system would, sets the listener and starts the SDK. */
    private void startSdk() {
        Application app = RuntimeEnvironment.getApplication();
        SpeechRecognitionService service = Robolectric.buildService(SpeechRecognitionService.class).create().get();
        // Makes bindService for this component hand back this service's binder, so the bind made
        // in OrionSDK.init connects in-process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SpeechRecognitionService.class),
                service.onBind(new Intent()));
        OrionSDK.setSpeechResultListener(new SpeechResultListener() {
            @Override
            public void onWakeUpReady() {
            }

            @Override
            public void onStartSpeech() {
            }

            @Override
            public void onSpeechResult(NaturalLanguageUnderstanding understanding) {
                results.add(understanding);
            }

            @Override
            public void onSpeechError(int errorCode, String sid) {
                // Any error callback fails the test with its code.
                throw new AssertionError("speech error " + errorCode);
            }
        });

        OrionSDK.init(app);
    }

    private void awaitFinalResult() throws InterruptedException {
        // Stops as soon as the newest result is marked as the end, or after 10 seconds.
        long deadline = System.currentTimeMillis() + 10000;
        while ((results.isEmpty() || !results.get(results.size() - 1).isEnd()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        // Each value is URL-decoded and split only at its first =, so encoded JSON values such as
        // mt survive intact.
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        if ("POST".equals(exchange.getRequestMethod())) {
            // The body is read in full and only its length kept, recorded next to the query as
            // length.
            query.put("length", String.valueOf(exchange.getRequestBody().readAllBytes().length));
            packets.add(query);
            // A negative idx marks the sentence's last packet.
            if (Integer.parseInt(query.get("idx")) < 0) {
                lastPacket.countDown();
            }
            // -1 means the reply has no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        // 0 starts a chunked reply of unknown length, so records can be written one at a time
        // while the stream stays open.
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            String sid = query.get("sid");
            out.write(record(sid, 0, "你", null).getBytes(StandardCharsets.UTF_8));
            out.flush();
            try {
                // If no last packet comes within 5 seconds, the final record is still written and
                // the assertions report the gap.
                lastPacket.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // The mt JSON is escaped because it is embedded as a string value inside the record.
            out.write(record(sid, 1, "你好", "{\\\"trans_nbest\\\":\\\"hello\\\",\\\"from_type\\\":1,\\\"to_type\\\":2}")
                    .getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String record(String sid, int endFlag, String text, String mt) {
        // One JSON object per line; mt_result is added only when mt is given. For example, sid s,
        // end flag 0, text 你 and no mt give the asr_param and asr_content objects followed by a
        // newline.
        return "{\"asr_param\":{\"sid\":\"" + sid + "\",\"err_no\":0,\"end_flag\":" + endFlag + "},"
                + "\"asr_content\":{\"nbest\":[\"" + text + "\"]}" + (mt == null ? "" : ",\"mt_result\":\"" + mt + "\"") + "}\n";
    }
}
