// Stand-in for the Aliyun Log Service Android SDK: posts log groups to the endpoint it was given.
// asyncPostLog sends, on a background thread (at most maxConcurrentRequest at once), an HTTP POST
// of the group's JSON (LogGroup.LogGroupToJsonString) to
//     <endpoint>/logstores/<log store>/shards/lb
// ("http://" is put before an endpoint without a scheme). The project, which the real service
// takes from the host name, travels in the header "x-log-project"; the request is signed like the
// service's API ("Authorization: LOG <access key id>:<HMAC-SHA1>", "x-acs-security-token").
// A request is kept in memory until its post completes; failures (I/O or non-2xx answers) are
// retried up to maxErrorRetry times, then reported to onFailure - and, when the configuration is
// cachable, kept in the local database (SLSDatabaseManager) and sent again after the next
// successful post (on Wi-Fi only, with NetworkPolicy.WIFI_ONLY).
package com.aliyun.sls.android.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.aliyun.sls.android.sdk.core.auth.CredentialProvider;
import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class LOGClient {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String API_VERSION = "0.6.0";

    private final Context context;
    private final String endpoint;
    private final CredentialProvider credentialProvider;
    private final ClientConfiguration conf;
    private final ExecutorService executor;

    public LOGClient(Context context, String endpoint, CredentialProvider credentialProvider, ClientConfiguration conf) {
        if (endpoint == null || endpoint.trim().isEmpty()) {
            throw new IllegalArgumentException("endpoint is null");
        }
        if (credentialProvider == null) {
            throw new IllegalArgumentException("CredentialProvider can't be null.");
        }
        String url = endpoint.trim();
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        this.context = context != null ? context.getApplicationContext() : null;
        this.endpoint = url;
        this.credentialProvider = credentialProvider;
        this.conf = conf != null ? conf : new ClientConfiguration();
        int threads = Math.max(1, this.conf.getMaxConcurrentRequest());
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // idle threads end, so clients replaced by new ones leave no threads behind
        pool.allowCoreThreadTimeOut(true);
        this.executor = pool;
    }

    public void asyncPostLog(final PostLogRequest request,
                             final CompletedCallback<PostLogRequest, PostLogResult> completedCallback)
            throws LogException {
        if (request == null || request.mProject == null || request.mLogStoreName == null || request.mLogGroup == null) {
            throw new LogException("LogClientError", "project, log store and log group must be set", "");
        }
        final String json = request.mLogGroup.LogGroupToJsonString();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PostLogResult result = postWithRetry(request.mProject, request.mLogStoreName, json);
                    SLSLog.logInfo("post to " + request.mLogStoreName + " ok");
                    if (completedCallback != null) {
                        completedCallback.onSuccess(request, result);
                    }
                    sendCached();
                } catch (LogException e) {
                    SLSLog.logError("post to " + request.mLogStoreName + " failed: " + e.getErrorMessage());
                    if (Boolean.TRUE.equals(conf.getCachable())) {
                        cache(request.mProject, request.mLogStoreName, json);
                    }
                    if (completedCallback != null) {
                        completedCallback.onFailure(request, e);
                    }
                }
            }
        });
    }

    private PostLogResult postWithRetry(String project, String logStore, String json) throws LogException {
        LogException last = null;
        for (int attempt = 0; attempt <= Math.max(0, conf.getMaxErrorRetry()); attempt++) {
            try {
                return post(project, logStore, json);
            } catch (LogException e) {
                last = e;
            }
        }
        throw last;
    }

    private PostLogResult post(String project, String logStore, String json) throws LogException {
        String resource = "/logstores/" + logStore + "/shards/lb";
        // The body goes out as plain JSON in this stub, while the real SDK deflates it, adds
        // "x-log-compresstype: deflate" and sends x-log-bodyrawsize as the size before
        // compression.
        byte[] body = json.getBytes(UTF8);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(endpoint + resource).openConnection();
            connection.setConnectTimeout(conf.getConnectionTimeout());
            connection.setReadTimeout(conf.getSocketTimeout());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            String date = httpDate();
            String md5 = md5Hex(body);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Content-MD5", md5);
            connection.setRequestProperty("Date", date);
            connection.setRequestProperty("x-log-apiversion", API_VERSION);
            connection.setRequestProperty("x-log-bodyrawsize", String.valueOf(body.length));
            connection.setRequestProperty("x-log-signaturemethod", "hmac-sha1");
            connection.setRequestProperty("x-log-project", project);
            sign(connection, resource, md5, date, body.length);
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            String requestId = connection.getHeaderField("x-log-requestid");
            if (code >= 200 && code < 300) {
                drain(connection.getInputStream());
                return new PostLogResult(code, requestId != null ? requestId : "");
            }
            String answer = drain(connection.getErrorStream());
            String errorCode = "LogServerError";
            String message = "Response code:" + code + "\nMessage:" + answer;
            try {
                JSONObject error = new JSONObject(answer);
                if (error.has("errorCode")) {
                    errorCode = error.getString("errorCode");
                    message = error.optString("errorMessage", message);
                }
            } catch (Exception notJson) {
                // keep the raw answer as the message
            }
            throw new LogException(errorCode, message, requestId != null ? requestId : "");
        } catch (IOException e) {
            throw new LogException("LogClientError", "fail to post data to URL:" + endpoint + resource, e, "");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void sign(HttpURLConnection connection, String resource, String md5, String date, int rawSize)
            throws LogException {
        // A provider other than StsTokenCredentialProvider leaves the request unsigned in this
        // stub, while the real SDK also signs with plain access-key credentials
        // (PlainTextAKSKCredentialProvider).
        if (!(credentialProvider instanceof StsTokenCredentialProvider)) {
            return;
        }
        StsTokenCredentialProvider sts = (StsTokenCredentialProvider) credentialProvider;
        StringBuilder toSign = new StringBuilder("POST\n")
                .append(md5).append('\n')
                .append("application/json\n")
                .append(date).append('\n');
        if (sts.getSecurityToken() != null && !sts.getSecurityToken().isEmpty()) {
            connection.setRequestProperty("x-acs-security-token", sts.getSecurityToken());
            toSign.append("x-acs-security-token:").append(sts.getSecurityToken()).append('\n');
        }
        toSign.append("x-log-apiversion:").append(API_VERSION).append('\n')
                .append("x-log-bodyrawsize:").append(rawSize).append('\n')
                .append("x-log-signaturemethod:hmac-sha1\n")
                .append(resource);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            String secret = sts.getSecretKeyId() != null ? sts.getSecretKeyId() : "";
            mac.init(new SecretKeySpec(secret.getBytes(UTF8), "HmacSHA1"));
            String signature = Base64.encodeToString(mac.doFinal(toSign.toString().getBytes(UTF8)), Base64.NO_WRAP);
            connection.setRequestProperty("Authorization", "LOG " + sts.getAccessKeyId() + ":" + signature);
        } catch (Exception e) {
            throw new LogException("LogClientError", "fail to get encode signature", e, "");
        }
    }

    private void cache(String project, String logStore, String json) {
        try {
            SLSDatabaseManager.getInstance().insertRecordIntoDB(
                    new LogEntity(null, endpoint, project, logStore, json, System.currentTimeMillis()));
        } catch (RuntimeException e) {
            SLSLog.logError("cannot cache the failed post: " + e.getMessage());
        }
    }

    /** Sends the cached posts of this endpoint again, deleting each one that goes through. */
    private void sendCached() {
        if (!Boolean.TRUE.equals(conf.getCachable()) || !networkAllowsCachedPosts()) {
            return;
        }
        List<LogEntity> records;
        try {
            records = SLSDatabaseManager.getInstance().queryRecordFromDB();
        } catch (RuntimeException e) {
            return;
        }
        for (LogEntity record : records) {
            if (!endpoint.equals(record.getEndPoint())) {
                continue;
            }
            try {
                post(record.getProject(), record.getStore(), record.getJsonString());
                SLSDatabaseManager.getInstance().deleteRecordFromDB(record);
            } catch (LogException e) {
                return;
            }
        }
    }

    private boolean networkAllowsCachedPosts() {
        if (conf.getConnectType() != ClientConfiguration.NetworkPolicy.WIFI_ONLY || context == null) {
            return true;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (SecurityException e) {
            return false;
        }
    }

    private static String httpDate() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    private static String md5Hex(byte[] data) throws LogException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.US, "%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new LogException("LogClientError", "Not Supported signature method MD5", e, "");
        }
    }

    private static String drain(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), UTF8);
        } finally {
            in.close();
        }
    }
}
