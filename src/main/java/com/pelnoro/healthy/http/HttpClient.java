/*
 * Builds the app's HTTP requests on NetConnect: the constructor resolves relative paths to one of
 * two hosts, adds token and device headers, and for non-download requests installs a token-refresh
 * interceptor. On a 200 response with an uncompressed JSON body whose errno is 1009 or 1010, the
 * interceptor refreshes through the same chain, stores the new token in UserDataManager and
 * resends the original request. Refreshes are serialized on the HttpClient class lock, and a
 * thread that finds the refresh token already changed just resends. When no usable token is
 * obtained, UserDataManager.tokenErrorHappen is called and the original response is returned.
 */
package com.pelnoro.healthy.http;

import com.elmetro.appnetmodule.NetConnect;
import com.elmetro.appnetmodule.http.HttpInterceptor;
import com.pelnoro.healthy.HealthyApplication;
import com.pelnoro.healthy.constant.AppConfig;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.healthy.user.data.UserToken;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient extends NetConnect {

    /**
     * Fallback charset when the response content type names none.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Relative path, so checkUrl resolves it against the general host, since it matches none of
     * the IoT prefixes; it is public and non-final, so other code can reassign it.
     */
    public static String REFRESH_TOKEN_URL = "/account/refreshToken";
    private String CER_12306 =
            "-----BEGIN CERTIFICATE-----\n" +
                    "MIICYzCCAcwCCQDop56p+ULwiDANBgkqhkiG9w0BAQsFADBxMQswCQYDVQQGEwJD\n" +
                    "TjERMA8GA1UECAwIU0hBTkdIQUkxETAPBgNVBAcMCFNIQU5HSEFJMREwDwYDVQQK\n" +
                    "DAhTYW5TaSBDYTERMA8GA1UECwwIU2FuU2kgQ2ExFjAUBgNVBAMMDTEzLjU2LjI0\n" +
                    "OS4xMDcwIBcNMTgwOTA1MDQ1ODQ3WhgPMjExODA4MTIwNDU4NDdaMHkxCzAJBgNV\n" +
                    "BAYTAkNOMREwDwYDVQQIDAhTSEFOR0hBSTERMA8GA1UEBwwIU0hBTkdIQUkxFTAT\n" +
                    "BgNVBAoMDFNhblNpIENsaWVudDEVMBMGA1UECwwMU2FuU2kgQ2xpZW50MRYwFAYD\n" +
                    "VQQDDA0xMy41Ni4yNDkuMTA3MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDZ\n" +
                    "qIpH1I3y4AHoHJYzM3MUok08O1TbvsoQ1WA5BW0s3DNvP6LATf5S9UXJ5hzTpxA9\n" +
                    "CP65FAqfigks07r2i2cHe2Rog/zl3Od7XHhW8Y5JPaonGRKyP8k3iWAKsVZJL1cj\n" +
                    "OSdsbFqC5iw9PUh1kidpoi4IjR1muX8kAiu1iC7E+QIDAQABMA0GCSqGSIb3DQEB\n" +
                    "CwUAA4GBAJHQ2Ja1uSduejdnjXxgYDsB7EqUEt0ZK8ToPE5Y3R0zJAaddw0xya1f\n" +
                    "9WMnJzTc7qSiR6OJOZs0zlYdldoyK5nK8HqWhAYkdKDqzoU2Y0XQiApg3lb7+YPD\n" +
                    "34ln7OwYNpLDNsU/NhnJAE+QoLOCUpdF2tGJwple+wOJFewwnOQw" +
                    "-----END CERTIFICATE-----";

    /**
     * Installed only for non-download clients; intercept holds all of its logic.
     */
    private HttpInterceptor mInterceptor = new HttpInterceptor() {
        @Override
        public Request rewriteRequest(Request.Builder builder) {
            return null;
        }

        @Override
        public boolean isNeedResend(Response response) {
            return false;
        }

        // Passes every request through, and for HTTP 200 responses with a plain body peeks at the
        // JSON errno to detect an expired token; it returns either the original response or the
        // one from the resend.
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);

            // Token errors arrive as 200 responses with an errno in the JSON body, so other status
            // codes are returned untouched.
            if (response.code() == 200) {
                ResponseBody body = response.body();
                long contentLength = body.contentLength();

                // Compressed bodies, for example with Content-Encoding gzip, are skipped because
                // their raw bytes would not parse as JSON.
                if (HttpHeaders.hasBody(response) && !bodyEncoded(response.headers())) {
                    BufferedSource source = body.source();
                    // Buffers the whole body in memory so it can be read here while staying intact
                    // for the caller.
                    source.request(Long.MAX_VALUE);
                    Buffer buffer = source.buffer();

                    Charset charset = UTF8;
                    MediaType contentType = body.contentType();
                    if (contentType != null) {
                        try {
                            charset = contentType.charset(UTF8);
                        } catch (UnsupportedCharsetException e) {
                            // An unsupported declared charset means the body cannot be decoded, so
                            // the response is returned as is.
                            return response;
                        }
                    }

                    // contentLength is -1 when the length is unknown, so only an explicitly empty
                    // body is skipped and chunked bodies are still parsed.
                    if (contentLength != 0) {
                        // Reading from a clone consumes only the copy; the original buffer stays
                        // unread for whoever receives the response.
                        String responseData = buffer.clone().readString(charset);
                        try {
                            JsonObjectData jsonObjectData = new JsonObjectData(new JSONObject(responseData));
                            // 1009/1010 时刷新令牌并重发请求
                            if (jsonObjectData.getErrno() == 1009 || jsonObjectData.getErrno() == 1010) {
                                // Captured before taking the lock, so the lock holder can tell
                                // afterwards whether another thread refreshed in the meantime.
                                UserToken oldToken = UserDataManager.get().getTokenData();
                                // Class-wide lock: every HttpClient instance reads the same stored
                                // token, so only one refresh runs at a time.
                                synchronized (HttpClient.class) {
                                    UserToken userToken = UserDataManager.get().getTokenData();
                                    if (userToken != null) {
                                        // A changed refresh token means another thread already
                                        // refreshed while this one waited; its stored access token
                                        // is reused instead of refreshing again.
                                        if (!oldToken.getRefreshToken().equals(userToken.getRefreshToken())) {
                                            Request.Builder reBuilder = request.newBuilder();
                                            // header() replaces any existing accessToken value
                                            // rather than adding a second one.
                                            reBuilder.header("accessToken", userToken.getAccessToken());
                                            response = chain.proceed(reBuilder.build());
                                        } else if (UserDataManager.get().getUserInfo() == null) {
                                            // Without user info no refresh is attempted; the token
                                            // error is reported and the original response is
                                            // returned.
                                            popTokenErrorMsg();
                                        } else {
                                            // Sends the refresh request through the same chain;
                                            // null means no token was stored or sending failed.
                                            Response refreshResponse = refreshToken(chain);
                                            if (refreshResponse != null) {
                                                // Any status below 300 counts as a reachable refresh
                                                // endpoint; success is then decided by errno 0 in
                                                // its JSON body.
                                                if (refreshResponse.code() < 300) {
                                                    String refreshData = refreshResponse.body().string();
                                                    JsonObjectData refreshResult = new JsonObjectData(new JSONObject(refreshData));
                                                    if (refreshResult.getErrno() == 0) {
                                                        UserToken newToken = new UserToken(refreshResult.getData());
                                                        // Stored before the resend, so threads waiting on
                                                        // the lock see the new refresh token and skip their
                                                        // own refresh.
                                                        UserDataManager.get().setTokenData(newToken);

                                                        //重新处理之前的请求
                                                        Request.Builder reBuilder = request.newBuilder();
                                                        reBuilder.header("accessToken", newToken.getAccessToken());
                                                        // The resend's response replaces the one returned
                                                        // and is not checked again for token errors.
                                                        response = chain.proceed(reBuilder.build());
                                                    } else {
                                                        popTokenErrorMsg();
                                                    }
                                                } else {
                                                    popTokenErrorMsg();
                                                }
                                            } else {
                                                popTokenErrorMsg();
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Bodies that are not JSON objects, including a non-JSON refresh
                            // reply, end up here, and the current response is returned unchanged.
                            e.printStackTrace();
                        }

                    }
                }
            }
            return response;
        }
    };

    /**
     * Set from the constructor; download clients get no token-refresh interceptor.
     */
    private boolean isDownload;

    /**
     * Defaults: an access token is required and the request is not a download.
     */
    public HttpClient(String url) {
        this(url, true);
    }

    public HttpClient(String url, boolean needAccessToken) {
        this(url, needAccessToken, false);
    }

    /**
     * Headers are added in order: accessToken when required and present, then the three device
     * headers.
     */
    public HttpClient(String url, boolean needAccessToken, boolean isDownload) {
        super(checkUrl(url));
        this.setContentType("application/json");
        if (needAccessToken) {
            UserToken userToken = UserDataManager.get().getTokenData();
            // A missing token is reported, but the request is still built, just without the
            // accessToken header.
            if (userToken == null) {
                popTokenErrorMsg();
            }else{
                if(userToken.getAccessToken() != null){
                    this.addHead("accessToken", userToken.getAccessToken());
                }
            }
        }
        this.addHead("deviceUUID", HealthyApplication.get().getDeviceUUid());
        this.addHead("deviceVersion", HealthyApplication.get().getReleaseVersionName());
        this.addHead("deviceClientType", "android");
        this.isDownload = isDownload;
        // The interceptor buffers whole bodies, so download clients leave it out rather than hold
        // a full file in memory.
        if (!isDownload) {
            this.setInterceptor(mInterceptor);
        }
        // Debug builds log full request and response bodies.
        if (HealthyApplication.get().isDebug()) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            this.addInterceptor(interceptor);
        }
        url.trim().startsWith("https:");
    }

    /**
     * Absolute URLs pass through unchanged and relative paths get a host prepended. For example,
     * "/bpm/list" becomes AppConfig.getIotHttpHost() + "/bpm/list" and "/account/refreshToken"
     * becomes AppConfig.getHttpHost() + "/account/refreshToken".
     */
    private static String checkUrl(String url) {
        if (url.startsWith("http")) {
            return url;
        }
        // These four path prefixes go to the IoT host; every other relative path goes to the
        // general host.
        if (url.startsWith("/iot/") || url.startsWith("/bpm/") || url.startsWith("/bgm/") || url.startsWith("/mattress/")) {
            url = AppConfig.getIotHttpHost() + url;
        } else {
            if (!url.startsWith("http")) {
                url = AppConfig.getHttpHost() + url;
            } else {
                return url;
            }
        }
        return url;
    }

    private SSLContext getSLLContext() {
        SSLContext sslContext = null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            InputStream inputStream = new Buffer().writeUtf8(CER_12306).inputStream();
            InputStream keyInput = HealthyApplication.get().getAssets().open("http_client.key");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            try {
                keyStore.load(keyInput, null);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    keyInput.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            keyStore.setCertificateEntry(Integer.toString(0), certificateFactory.generateCertificate(inputStream));

            sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());

        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sslContext;
    }

    /**
     * The one place where token failures are reported to UserDataManager, both at construction and
     * after a failed refresh.
     */
    private void popTokenErrorMsg() {
        UserDataManager.get().tokenErrorHappen();
    }

    /**
     * Builds a UTF-8 JSON POST of {"refreshToken": stored refresh token} to the resolved refresh
     * URL and sends it with chain.proceed, so it continues down the current chain rather than
     * starting a new call.
     */
    private Response refreshToken(Interceptor.Chain chain) {
        Request.Builder builder = new Request.Builder();
        JSONObject tokenObj = new JSONObject();

        UserToken userToken = UserDataManager.get().getTokenData();
        if (userToken == null) {
            return null;
        } else {
            try {
                tokenObj.put("refreshToken", userToken.getRefreshToken());
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                RequestBody body = RequestBody.create(JSON, tokenObj.toString());
                Request request = builder.url(checkUrl(REFRESH_TOKEN_URL)).post(body).build();
                return chain.proceed(request);
            } catch (Exception e) {
                // Any failure, including a network error, yields null, which the caller reports as
                // a token error.
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures.
     */
    static boolean isPlaintext(Buffer buffer) throws EOFException {
        try {
            Buffer prefix = new Buffer();
            // Samples at most the first 64 bytes: a 10-byte buffer copies 10 and a 1 KB body
            // copies 64. Copying leaves the source buffer unread.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            // Checks up to 16 code points; a single control character that is not whitespace, such
            // as NUL, marks the body as binary, while tab and newline pass.
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * True for any encoding other than identity, for example gzip; a missing header counts as not
     * encoded.
     */
    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }
}
