/*
 * Sends one HTTP or HTTPS request to the URL given at construction and hands the connection, or
 * the error, to a b_2 callback. The package-private a(method, ...) picks timeouts from the
 * isEncrypt flag and a stored initTimeOut setting. It then routes by URL scheme to the plain
 * a(...) sender or the HTTPS b(...) sender, which share the same body, callback and cleanup logic.
 * A POST body is either URL-encoded form data or, when isEncrypt is set, a JSON body transformed
 * with a per-request random key whose derived value goes in the Data-Key header. The header map b
 * is copied onto each connection before the method is set.
 */
package com.chuanglan.shanyan_sdk.c;

import android.content.Context;

import com.chuanglan.shanyan_sdk.utils.p;
import com.chuanglan.shanyan_sdk.utils.r;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

/**
 * 网络请求
 */

class c {

    private String a = null;
    /**
     * Extra request headers copied onto each connection; it starts empty.
     */
    private Map<String, String> b = null;
    private Context c;

    c(String url, Context context) {
        this.a = url;
        this.c = context;
        this.b = new HashMap<String, String>();
    }

    /**
     * Plain-HTTP sender. The callback b_2.a(connection) runs before the finally block disconnects,
     * so it must read the response before returning. Any exception, such as a bad URL or a key too
     * short to split, is reported through b_2.a(message, simple class name) instead.
     */
    private void a(f method, Map<String, String> params, b_2 baseResult, Boolean isEncrypt, String mKey, int connectTimeout, int readTimeout) {
        HttpURLConnection connection = null;
        OutputStream out = null;
        OutputStream test = null;
        try {
            URL url = new URL(this.a);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            a(connection);

            if (method == f.GET) {
                connection.setRequestMethod("GET");
            } else {
                if (isEncrypt) {
                    connection.setRequestMethod("POST");
                    byte[] bytes = b(params);
                    String randomKey = com.chuanglan.shanyan_sdk.utils.d.a();
                    // mKey must hold at least one character: its first character becomes the
                    // Data-Key prefix and the rest is passed to p.a. An empty mKey throws here and
                    // ends in the error callback.
                    String mKey1 = mKey.substring(1);
                    String mKey2 = mKey.substring(0, 1);
                    String encodeRandomKey = p.a(randomKey.getBytes(), p.a(mKey1));
                    // The random key is split at index 16, e.g. a 32-character key gives
                    // characters 0-15 and 16-31 as the two arguments; a key shorter than 16
                    // characters throws.
                    byte[] sslPsk = com.chuanglan.shanyan_sdk.utils.b_2.a(bytes, randomKey.substring(0, 16), randomKey.substring(16));
                    connection.setRequestProperty("Content-Type", "application/json");

                    connection.setRequestProperty("Content-Encoding", "gzip");
                    connection.setRequestProperty("Data-Key", (mKey2 + encodeRandomKey));
                    connection.setRequestProperty("sdkVersion", "2.3.1.2");
                    // When utils.f.a reports true for the derived key, nothing is written and the
                    // callback gets an empty byte array instead of the connection; finally still
                    // disconnects.
                    if (com.chuanglan.shanyan_sdk.utils.f.a(encodeRandomKey)){
                        baseResult.a(new byte[0]);
                        return;
                    }else{
                        out = connection.getOutputStream();
                        out.write(sslPsk);
                    }
                } else {
                    connection.setRequestMethod("POST");
                    // A null map yields an empty body, so Content-Length is then 0.
                    byte[] data = a(params);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("Content-Length", Integer.toString(data.length));
                    test = connection.getOutputStream();
                    test.write(data);
                }
            }
            baseResult.a(connection);
        } catch (Exception e) {
            baseResult.a(e.toString(), e.getClass().getSimpleName());
        } finally {
            // Disconnect runs before the streams are closed, and each cleanup step catches its own
            // exception so one failure does not skip the rest.
            if (connection != null)
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (out != null)
                try {
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (test != null)
                try {
                    test.flush();
                    test.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    private void a(HttpURLConnection connection) {
        for (Map.Entry<String, String> entry : b.entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 使用系统默认证书信任
     *
     * @param connection
     */
    private static void a(HttpsURLConnection connection) {
        // Wraps the first trust manager from the platform factory, initialized with the default
        // key store, and delegates every check to it, so certificate acceptance matches that
        // manager. The hostname verifier likewise defers to the platform default. Any failure is
        // swallowed and the connection keeps the socket factory it already had.
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            final X509TrustManager defaultTm = (X509TrustManager) tmf.getTrustManagers()[0];
            TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return defaultTm.getAcceptedIssuers();
                }

                @Override
                public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                    defaultTm.checkClientTrusted(certs, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                    defaultTm.checkServerTrusted(certs, authType);
                }
            }};
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustAllCerts, new SecureRandom());
            connection.setSSLSocketFactory(sslContext.getSocketFactory());
            connection.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * JSON body for the encrypted path: null yields an empty array, which is still passed on to
     * utils.b_2.a; otherwise the map's JSON text goes through utils.b_2.b.
     */
    private byte[] b(Map<String, String> params) {
        if (params == null) {
            return new byte[0];
        }
        return com.chuanglan.shanyan_sdk.utils.b_2.b(new JSONObject(params).toString());
    }

    /**
     * Form body: each key and value is URL-encoded as UTF-8 and joined as key=value pairs with '&'
     * in the map's iteration order, e.g. {a=1, b=x y} becomes a=1&b=x+y.
     */
    private byte[] a(Map<String, String> params) throws UnsupportedEncodingException {
        if (params == null) {
            return new byte[0];
        }
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            content.append(URLEncoder.encode(param.getKey(), "utf-8"))
                    .append("=")
                    .append(URLEncoder.encode(param.getValue(), "utf-8"))
                    .append("&");
        }
        String s = content.toString();
        // Drops the trailing '&' left by the loop, and is skipped for an empty map so substring
        // never gets a negative end.
        if (content.length() > 0) {
            s = s.substring(0, s.length() - 1);
        }
        return s.getBytes("utf-8");
    }

    /**
     * GET with no body; the empty mKey is never split because the GET branch skips key handling.
     */
    public void a(b_2 result) {
        a(f.GET, null, result, false, "");
    }

    /**
     * POST; sign is used as mKey, so on the encrypted path it must be non-empty.
     */
    public void a(final Map<String, String> params, b_2 result, Boolean isEncrypt, String sign) {
        a(f.POST, params, result, isEncrypt, sign);
    }

    void a(f method, Map<String, String> params, b_2 baseResult, Boolean isEncrypt, String mKey) {
        // Stored timeout in seconds, with 4 as the fallback passed to r.b; isEncrypt is unboxed
        // below, so it must not be null.
        Integer initTimeOut = (Integer) r.b(this.c, "initTimeOut", 4);
        if (initTimeOut == null) {
            initTimeOut = 4;
        }
        int connectTimeout;
        int readTimeout;

        if (isEncrypt) {
            // Encrypted requests use fixed timeouts whatever the setting.
            connectTimeout = 5000;
            readTimeout = 25000;
        } else {
            // Non-encrypted requests halve the setting for each phase with integer arithmetic,
            // e.g. 4 gives 2000 ms each and 3 gives 1500 ms each.
            connectTimeout = (int) initTimeOut * 1000 / 2;
            readTimeout = (int) initTimeOut * 1000 / 2;
        }

        // Case-sensitive prefix test: only URLs starting with lowercase https take the HTTPS
        // sender.
        if (this.a.startsWith("https")) {
            b(method, params, baseResult, isEncrypt, mKey, connectTimeout, readTimeout);
        } else {
            a(method, params, baseResult, isEncrypt, mKey, connectTimeout, readTimeout);
        }
    }

    /**
     * HTTPS twin of the plain sender with the same body, callback and cleanup rules; the optional
     * trust setup runs before timeouts and headers are applied.
     */
    private void b(f method, Map<String, String> params, b_2 baseResult, Boolean isEncrypt, String mKey, int connectTimeout, int readTimeout) {
        HttpsURLConnection connection = null;
        OutputStream out = null;
        OutputStream test = null;
        try {
            URL url = new URL(this.a);
            connection = (HttpsURLConnection) url.openConnection();
            // Installs the delegating trust setup only when the stored ssl setting equals "2"; the
            // fallback "1" leaves the connection's defaults in place.
            if ("2".equals((String) r.b(this.c, "ssl", "1"))) {
                a(connection);
            }
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            b(connection);
            if (method == f.GET) {
                connection.setRequestMethod("GET");
            } else {
                if (isEncrypt) {
                    connection.setRequestMethod("POST");
                    byte[] bytes = b(params);
                    String randomKey = com.chuanglan.shanyan_sdk.utils.d.a();
                    String mKey1 = mKey.substring(1);
                    String mKey2 = mKey.substring(0, 1);
                    String encodeRandomKey = p.a(randomKey.getBytes(), p.a(mKey1));
                    byte[] sslPsk = com.chuanglan.shanyan_sdk.utils.b_2.a(bytes, randomKey.substring(0, 16), randomKey.substring(16));
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Content-Encoding", "gzip");
                    connection.setRequestProperty("Data-Key", (mKey2 + encodeRandomKey));
                    connection.setRequestProperty("sdkVersion", "2.3.1.2");

                    if (com.chuanglan.shanyan_sdk.utils.f.a(encodeRandomKey)){
                        baseResult.a(new byte[0]);
                        return;
                    }else{
                        out = connection.getOutputStream();
                        out.write(sslPsk);
                    }
                } else {
                    connection.setRequestMethod("POST");
                    byte[] data = a(params);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("Content-Length", Integer.toString(data.length));
                    test = connection.getOutputStream();
                    test.write(data);
                }
            }
            baseResult.a(connection);
        } catch (Exception e) {
            baseResult.a(e.toString(), e.getClass().getSimpleName());
        } finally {
            if (connection != null)
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (out != null)
                try {
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (test != null)
                try {
                    test.flush();
                    test.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    private void b(HttpsURLConnection connection) {
        for (Map.Entry<String, String> entry : b.entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }
}
