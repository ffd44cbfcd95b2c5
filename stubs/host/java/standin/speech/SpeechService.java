/*
 * Stand-in for the speech service (recognition, translation and speech), which can't be had here and which no
 * served package does. Plain: it recognises and translates nothing. BackendServer hands it every request for
 * asr.translate.example and tts.translate.example (port 5002, TLS). It speaks the wire format of the app's clients
 * (com.dordeza.lib_asr_ovs, com.TTSBingImpl):
 *  - POST asr/v1/asr?range=from,to, header X-Sid, body = the device audio (G.722, 8000 bytes a second): answers
 *    {"code":0,"sid","text","mt":{"trans_nbest","from_type","to_type"},"tts":{...}}. The "recognised" text is made of
 *    the audio's length and SHA-256 digest; its "translation" is that text tagged with the target language. The TTS
 *    params send a Chinese target to the OVS speech (ttsType "orion"), every other to Bing ("ms"). No audio: code 170.
 *  - POST tts/v1/ovs/token (form client_id, client_secret as given in the TTS params) -> {"access_token"};
 *    POST tts/v1/token (header Ocp-Apim-Subscription-Key, any non-empty key) -> the token as text.
 *  - POST tts/v1/ovs/tts (form text, access_token), tts/v1/tts (JSON {text}, Authorization: Bearer token) and
 *    asr/v1/asr/tts (form text): speech for the text, headerless G.722 16 kHz mono as the device plays it,
 *    a 60 ms tone per character (at most 50), pitched by the character. A missing or unknown token: 401.
 * Requests for the speech SDK's fixed address (StreamingAsr.HOST, reached through the proxy setting) go to StreamingAsr.
 */
package standin.speech;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SpeechService {

    public static final String ASR_HOST = "asr.translate.example";
    public static final String TTS_HOST = "tts.translate.example";
    static final String CLIENT_ID = "stand-in-client";
    static final String CLIENT_SECRET = "stand-in-secret";
    /** The language of each recognition code (ovsASR in the app config). */
    static final String[] LANGUAGES = {"", "zh", "en", "ko", "ja", "th", "es"};
    static final int SAMPLE_RATE = 16000;
    static final int NO_SPEECH = 170;

    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();
    private final StreamingAsr streamingAsr = new StreamingAsr();

    /** Whether this request is for the speech service. */
    public static boolean serves(HttpExchange ex) {
        return Set.of(ASR_HOST, TTS_HOST, StreamingAsr.HOST).contains(host(ex));
    }

    public void handle(HttpExchange ex) throws IOException {
        if (host(ex).equals(StreamingAsr.HOST)) {
            streamingAsr.handle(ex);
            return;
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> form = decode(contentType.startsWith("application/x-www-form-urlencoded")
                ? new String(body, StandardCharsets.UTF_8) : null);
        String bearer = String.valueOf(ex.getRequestHeaders().getFirst("Authorization")).replaceFirst("^Bearer ", "");
        String key = ex.getRequestHeaders().getFirst("Ocp-Apim-Subscription-Key");
        int status = 200;
        String type = "audio/g722";
        byte[] out = null;
        switch (ex.getRequestMethod().equals("POST") ? host(ex) + ex.getRequestURI().getPath() : "") {
            case ASR_HOST + "/v1/asr" -> {
                type = "application/json; charset=utf-8";
                out = recognise(decode(ex.getRequestURI().getRawQuery()).get("range"), ex.getRequestHeaders().getFirst("X-Sid"), body);
                if (out == null) status = 400;
            }
            case ASR_HOST + "/v1/asr/tts" -> out = speech(form.get("text"));
            case TTS_HOST + "/v1/ovs/token" -> {
                type = "application/json; charset=utf-8";
                if (CLIENT_ID.equals(form.get("client_id")) && CLIENT_SECRET.equals(form.get("client_secret"))) {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("access_token", issueToken());
                    out = answer.toString().getBytes(StandardCharsets.UTF_8);
                } else {
                    status = 401;
                }
            }
            case TTS_HOST + "/v1/token" -> {
                type = "text/plain";
                if (key == null || key.isEmpty()) status = 401;
                else out = issueToken().getBytes(StandardCharsets.UTF_8);
            }
            case TTS_HOST + "/v1/ovs/tts" -> {
                if (tokens.contains(form.get("access_token"))) out = speech(form.get("text"));
                else status = 401;
            }
            case TTS_HOST + "/v1/tts" -> {
                if (tokens.contains(bearer)) {
                    out = speech(new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().get("text").getAsString());
                } else {
                    status = 401;
                }
            }
            default -> status = 404;
        }
        if (out == null) out = new byte[0];
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The recognition and translation of the audio, as JSON; null when the range is not two languages. */
    byte[] recognise(String range, String sid, byte[] audio) {
        String[] pair = range == null ? new String[0] : range.split(",");
        if (pair.length != 2) return null;
        int from = Integer.parseInt(pair[0]);
        int to = Integer.parseInt(pair[1]);
        JsonObject answer = new JsonObject();
        answer.addProperty("sid", sid == null ? issueToken() : sid);
        if (audio.length == 0) {
            answer.addProperty("code", NO_SPEECH);
            answer.addProperty("message", "no speech");
            return answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        String text = transcript(audio);
        JsonObject mt = new JsonObject();
        mt.addProperty("trans_nbest", "[" + language(to) + "] " + text);
        mt.addProperty("from_type", from);
        mt.addProperty("to_type", to);
        JsonObject tts = new JsonObject();
        if (to == 1) {
            tts.addProperty("ttsType", "orion");
            tts.addProperty("url", "https://" + TTS_HOST + ":5002/v1/ovs/tts");
            tts.addProperty("tokenUrl", "https://" + TTS_HOST + ":5002/v1/ovs/token");
            tts.addProperty("clientId", CLIENT_ID);
            tts.addProperty("secret", CLIENT_SECRET);
            tts.addProperty("key", "stand-in");
            tts.addProperty("ovsTTSAue", "g722");
            tts.addProperty("ovsTTSPer", "0");
        } else {
            tts.addProperty("ttsType", "ms");
        }
        answer.addProperty("code", 0);
        answer.addProperty("text", text);
        answer.add("mt", mt);
        answer.add("tts", tts);
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The "recognised" text of the audio: its length (as G.722, 8000 bytes a second) and the start of its digest. */
    static String transcript(byte[] audio) {
        return String.format(Locale.ROOT, "speech %.2f s %s", audio.length / 8000.0, digest(audio).substring(0, 8));
    }

    /** Speech for the text: a 60 ms tone for each character (at most 50), pitched by the character, as G.722. */
    static byte[] speech(String text) {
        int[] chars = (text == null ? "" : text).codePoints().limit(50).toArray();
        int length = SAMPLE_RATE * 60 / 1000;
        byte[] pcm = new byte[chars.length * length * 2];
        for (int c = 0; c < chars.length; c++) {
            double frequency = 300 + (chars[c] % 32) * 25;
            for (int n = 0; n < length; n++) {
                double envelope = Math.min(1, Math.min(n, length - n) / 80.0);
                short sample = (short) (8000 * envelope * Math.sin(2 * Math.PI * frequency * n / SAMPLE_RATE));
                pcm[2 * (c * length + n)] = (byte) sample;
                pcm[2 * (c * length + n) + 1] = (byte) (sample >> 8);
            }
        }
        // the device's own G.722 codec, as the app has it
        return new com.dordeza.spark.SparkHelper().encode(pcm);
    }

    static String language(int code) {
        return code > 0 && code < LANGUAGES.length ? LANGUAGES[code] : String.valueOf(code);
    }

    private String issueToken() {
        byte[] bytes = new byte[12];
        random.nextBytes(bytes);
        String token = digest(bytes).substring(0, 24);
        tokens.add(token);
        return token;
    }

    private static String digest(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null ? "" : host.replaceAll(":\\d+$", "");
    }

    static Map<String, String> decode(String text) {
        Map<String, String> values = new HashMap<>();
        if (text == null) return values;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }
}
