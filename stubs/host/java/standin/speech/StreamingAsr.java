/*
 * Stand-in for the speech SDK's recognition server (com.cm.speech), plain as SpeechService is. The SDK names it by a
 * fixed address (EnvironmentConfig.AsrUrls, the upload address: 203.0.113.10, ports 8003 and 18003); no test calls
 * that address: the JVM's HTTP proxy setting (http.proxyHost/http.proxyPort in pom.xml, every other host name left
 * out by http.nonProxyHosts) carries those requests to the back end's plain listener on 127.0.0.1:80, whose
 * SpeechService hands them here. It speaks the wire format of com.cm.speech.http (StreamingPost, StreamingGet, Result):
 *  - POST url?sid=&idx=&..., body = one audio packet; idx counts from 1 and is negative on the sentence's last packet.
 *    The first packet's mt {"range":[a,b],"from":f,"to":t} asks for the language pair (0 = the range decides).
 *    Answers 200, empty.
 *  - GET url?sid=: the sentence's results, streamed one JSON record a line
 *    {"asr_param":{"sid","err_no","end_flag","error"},"asr_content":{"nbest":[text]},"mt_result":"{..}"}: a partial
 *    result (end_flag 0) as packets come, the final one (end_flag 1, with the translation) after the last packet,
 *    then the response ends. The text is SpeechService's, made of the audio's length and digest; the translation tags
 *    it with the target language. A sentence without audio, or whose next packet does not come within 20 s, ends
 *    with err_no 170 (no speech).
 */
package standin.speech;

import com.cm.speech.sdk.util.LanguageCodes;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StreamingAsr {

    /** The SDK's fixed address, reached through the proxy setting. */
    public static final String HOST = "203.0.113.10";
    static final long PACKET_WAIT_MS = 20000;

    private final Map<String, Sentence> sentences = new ConcurrentHashMap<>();

    /** One sentence: the audio received so far and the language pair its first packet asked for. */
    private static final class Sentence {
        final ByteArrayOutputStream audio = new ByteArrayOutputStream();
        int packets;
        boolean ended;
        JsonObject mt;
    }

    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> query = SpeechService.decode(ex.getRequestURI().getRawQuery());
        String sid = query.get("sid");
        if (sid == null) {
            ex.sendResponseHeaders(400, -1);
            ex.close();
            return;
        }
        Sentence sentence = sentences.computeIfAbsent(sid, k -> new Sentence());
        if (ex.getRequestMethod().equals("POST")) {
            byte[] packet = ex.getRequestBody().readAllBytes();
            int idx = Integer.parseInt(query.get("idx"));
            synchronized (sentence) {
                if (query.get("mt") != null) sentence.mt = new JsonParser().parse(query.get("mt")).getAsJsonObject();
                sentence.audio.write(packet);
                sentence.packets++;
                sentence.ended = idx < 0;
                sentence.notifyAll();
            }
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream out = ex.getResponseBody()) {
            int sent = 0;
            boolean end = false;
            while (!end) {
                String record;
                synchronized (sentence) {
                    long deadline = System.currentTimeMillis() + PACKET_WAIT_MS;
                    long left;
                    while (!sentence.ended && sentence.packets == sent && (left = deadline - System.currentTimeMillis()) > 0) {
                        sentence.wait(left);
                    }
                    end = sentence.ended || sentence.packets == sent;
                    sent = sentence.packets;
                    record = record(sid, sentence, end);
                }
                out.write((record + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException();
        } finally {
            sentences.remove(sid);
        }
    }

    /** The sentence's result so far; the final one carries the translation, or err_no 170 when no audio came. */
    private static String record(String sid, Sentence sentence, boolean end) {
        byte[] audio = sentence.audio.toByteArray();
        JsonObject param = new JsonObject();
        param.addProperty("sid", sid);
        param.addProperty("end_flag", end ? 1 : 0);
        JsonObject record = new JsonObject();
        record.add("asr_param", param);
        if (end && (audio.length == 0 || !sentence.ended)) {
            param.addProperty("err_no", SpeechService.NO_SPEECH);
            param.addProperty("error", "no speech");
            return record.toString();
        }
        param.addProperty("err_no", 0);
        String text = SpeechService.transcript(audio);
        JsonArray nbest = new JsonArray();
        nbest.add(text);
        JsonObject content = new JsonObject();
        content.add("nbest", nbest);
        record.add("asr_content", content);
        JsonArray range = sentence.mt == null ? null : sentence.mt.getAsJsonArray("range");
        if (end && range != null && range.size() == 2) {
            int from = sentence.mt.has("from") ? sentence.mt.get("from").getAsInt() : 0;
            int to = sentence.mt.has("to") ? sentence.mt.get("to").getAsInt() : 0;
            if (from == 0) from = range.get(0).getAsInt();
            if (to == 0) to = range.get(0).getAsInt() == from ? range.get(1).getAsInt() : range.get(0).getAsInt();
            JsonObject mt = new JsonObject();
            mt.addProperty("trans_nbest", "[" + LanguageCodes.idToLocale(to) + "] " + text);
            mt.addProperty("from_type", from);
            mt.addProperty("to_type", to);
            record.addProperty("mt_result", mt.toString());
        }
        return record.toString();
    }
}
