/*
 * Holds process-wide static settings that RetrofitClient reads each time it builds an HTTP client:
 * the debug flag, the timeouts, the application and the TLS parameters. Call init before the first
 * client is built. A setter called later only affects clients built after it, because the values
 * are read at build time and not stored in a client.
 */
package com.welnonix.lib_base.retrofit;

import android.app.Application;

import com.welnonix.lib_base.retrofit.http.SslFactory;

import java.io.InputStream;

public class RetrofitConfig {

    private static String tag = "XRetrofit";
    private static boolean debug;
    /**
     * Whole seconds: RetrofitClient passes each timeout with TimeUnit.SECONDS, so the default 10
     * means ten seconds for connect, read and write alike.
     */
    private static int connectTimeout = 10;
    private static int readTimeout = 10;
    private static int writeTimeout = 10;
    private static Application application;

    public static void init(Application app, boolean isDebug, int caFileRes) {

        setApplication(app);
        setDebug(isDebug);
        // Opens the raw resource as one certificate stream for SslFactory. Once sslConfig is
        // non-null, every client built afterwards installs its socket factory and hostname check.
        sslConfig = SslFactory.create(new InputStream[]{app.getResources().openRawResource(caFileRes)}, null, null);
    }

    /**
     * Stays null until init runs. RetrofitClient checks it, so without init clients use OkHttp's
     * default TLS setup.
     */
    public static SslFactory.SslParams sslConfig;


    public static String getTag() {
        return tag;
    }

    public static int getConnectTimeout() {
        return connectTimeout;
    }

    public static void setConnectTimeout(int connectTimeout) {
        RetrofitConfig.connectTimeout = connectTimeout;
    }

    public static int getReadTimeout() {
        return readTimeout;
    }

    public static void setReadTimeout(int readTimeout) {
        RetrofitConfig.readTimeout = readTimeout;
    }

    public static int getWriteTimeout() {
        return writeTimeout;
    }

    public static void setWriteTimeout(int writeTimeout) {
        RetrofitConfig.writeTimeout = writeTimeout;
    }

    public static Application getApplication() {
        return application;
    }

    private static void setApplication(Application application) {
        RetrofitConfig.application = application;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        RetrofitConfig.debug = debug;
    }

}
