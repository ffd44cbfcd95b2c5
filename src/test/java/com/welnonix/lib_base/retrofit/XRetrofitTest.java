/*
 * Runs XRetrofit against a local com.sun HttpServer that answers every path with a small JSON
 * body, or with status 400 and a message body when the path ends in bad, and records each
 * request's URI and token header. get and post results land in one-element arrays and are awaited
 * by pumping the main looper, since their callbacks are expected there; fetch and download are
 * awaited with latches instead. XRetrofit is a shared instance from getInstance, so each test sets
 * its headers and base URL again.
 */
package com.welnonix.lib_base.retrofit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.welnonix.lib_base.retrofit.api.DownloadCallbacks;
import com.welnonix.lib_base.retrofit.api.ResultCallback;
import com.welnonix.lib_base.retrofit.error.ErrorHandler;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XRetrofitTest {

    static class Version {
        String name;
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private String base;
    /**
     * The server's handler adds from its own thread while the test thread reads, hence a
     * copy-on-write list.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the real port only after
        // start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestURI() + " token=" + exchange.getRequestHeaders().getFirst("token"));
            // A path such as v1/api/bad gets 400 with a message field; every other path,
            // /splash.json and /img.png included, gets 200 with the version JSON.
            boolean bad = exchange.getRequestURI().getPath().endsWith("bad");
            byte[] body = (bad ? "{\"message\":\"wrong code\"}" : "{\"name\":\"1.2.8\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(bad ? 400 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Runs pending main-looper work every 10 ms until a result is stored, giving up after 500
     * rounds, about 5 seconds; on time-out the slot stays null and the caller's assert fails.
     */
    private static void idleUntil(Object[] result) throws InterruptedException {
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * One callback serves both request tests: fillParams adds lang=zh-cn, success stores the
     * parsed object, and each ErrorHandler branch stores its own string so the test can tell which
     * branch ran.
     */
    private <T> ResultCallback<T> callback(Object[] result) {
        return new ResultCallback<T>() {
            @Override
            public void fillParams(Map<String, String> params) {
                params.put("lang", "zh-cn");
            }

            @Override
            public void onSuccess(T data) {
                result[0] = data;
            }

            @Override
            public void onError(Throwable t) {
                ErrorHandler.handle(t, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onUnknownError() {
                        result[0] = "unknown " + t;
                    }

                    @Override
                    public void onServerMessage(String message) {
                        result[0] = "server says " + message;
                    }

                    @Override
                    public void onParseError() {
                        result[0] = "parse";
                    }

                    @Override
                    public void onNetworkError() {
                        result[0] = "network";
                    }
                });
            }
        };
    }

    @Test
    public void getSendsHeadersAndParamsAndParsesTheBodyOnTheMainThread() throws Exception {
        Object[] result = new Object[1];
        XRetrofit.getInstance().setHeaders(Collections.singletonMap("token", "abc")).setBaseUrl(base)
                .get(Version.class, "v1/api/release", callback(result));
        idleUntil(result);
        assertEquals("1.2.8", ((Version) result[0]).name);
        // Exactly one request is expected, with the param sent as a query string and the token
        // taken from setHeaders.
        assertEquals("[/v1/api/release?lang=zh-cn token=abc]", seen.toString());
    }

    @Test
    public void anHttpErrorBodyReachesErrorHandlerAsTheServerMessage() throws Exception {
        Object[] result = new Object[1];
        // Headers are cleared because the shared instance may still hold a token from another
        // test.
        XRetrofit.getInstance().setHeaders(null).setBaseUrl(base).post(Version.class, "v1/api/bad", callback(result));
        idleUntil(result);
        // The message field of the 400 body is expected to reach onServerMessage, not
        // onUnknownError or onParseError.
        assertEquals("server says wrong code", result[0]);
    }

    @Test
    public void fetchHandsTheBodyToOnSuccess() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        String[] info = new String[1];
        // fetch takes a full URL rather than a path under the base and hands back the raw body;
        // both outcomes release the latch, so an error shows as a null body instead of a
        // five-second wait.
        XRetrofit.getInstance().fetch(base + "/splash.json", new XRetrofit.ResultListener() {
            @Override
            public void onError() {
                done.countDown();
            }

            @Override
            public void onSuccess(String body) {
                info[0] = body;
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("{\"name\":\"1.2.8\"}", info[0]);
    }

    @Test
    public void downloadWritesTheFileAndReportsProgressThenItsPath() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        List<String> events = new CopyOnWriteArrayList<>();
        String dir = new File(folder.getRoot(), "splash").getPath();
        // The server answers /img.png with the version JSON, so the saved file must hold exactly
        // those bytes; the splash folder does not exist beforehand, so download has to create it.
        XRetrofit.getInstance().setHeaders(null).setBaseUrl(base).download(base + "/img.png", dir, "12.png", new DownloadCallbacks.Callback() {
            @Override
            public void onProgress(int progress) {
                events.add(String.valueOf(progress));
            }

            @Override
            public void onError(Throwable e) {
                events.add("error " + e);
                done.countDown();
            }

            @Override
            public void onSuccess(String path) {
                events.add(path);
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        File saved = new File(dir, "12.png");
        // Expected events are a single progress value of 100 followed by the saved file's path;
        // any onError entry would break the equality.
        assertEquals("[100, " + saved.getPath() + "]", events.toString());
        assertArrayEquals("{\"name\":\"1.2.8\"}".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(saved.toPath()));
    }
}
