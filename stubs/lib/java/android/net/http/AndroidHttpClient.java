package android.net.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Replacement of the framework's AndroidHttpClient, which Android removed (API 23) and no
 * registry serves: the called members, carrying Apache HttpClient requests and responses over
 * HttpURLConnection with the framework class's 60-second timeouts. (Apache HttpClient 4.5's own
 * client cannot start here: the platform's legacy org.apache.http.conn.ssl classes shadow its own.)
 */
public final class AndroidHttpClient {
    private static final int SOCKET_OPERATION_TIMEOUT = 60 * 1000;

    private final String userAgent;

    private AndroidHttpClient(String userAgent) {
        this.userAgent = userAgent;
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    /**
     * No check of the calling thread here, while the framework class refuses requests made on the
     * main thread.
     */
    public HttpResponse execute(HttpUriRequest request) throws IOException {
        // HttpURLConnection follows redirects itself, unlike the framework class, which leaves
        // them to the caller.
        HttpURLConnection conn = (HttpURLConnection) request.getURI().toURL().openConnection();
        try {
            conn.setConnectTimeout(SOCKET_OPERATION_TIMEOUT);
            conn.setReadTimeout(SOCKET_OPERATION_TIMEOUT);
            conn.setRequestMethod(request.getMethod());
            conn.setRequestProperty("User-Agent", userAgent);
            for (Header header : request.getAllHeaders()) {
                conn.setRequestProperty(header.getName(), header.getValue());
            }
            HttpEntity entity = request instanceof HttpEntityEnclosingRequest
                    ? ((HttpEntityEnclosingRequest) request).getEntity() : null;
            if (entity != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    entity.writeTo(out);
                }
            }
            int code = conn.getResponseCode();
            BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(HttpVersion.HTTP_1_1, code, conn.getResponseMessage()));
            ByteArrayEntity body = new ByteArrayEntity(readAll(code >= 400 ? conn.getErrorStream() : conn.getInputStream()));
            body.setContentType(conn.getContentType());
            response.setEntity(body);
            return response;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Empty here because each execute disconnects its own connection; the framework class shuts
     * its connection manager down.
     */
    public void close() {
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream is = in) {
                byte[] buffer = new byte[1024];
                int n;
                while ((n = is.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        }
        return out.toByteArray();
    }
}
