package com.DraleRel.upload.impl;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.DraleRel.upload.UploadApi;
import com.DraleRel.upload.UploadListener;
import com.DraleRel.upload.UploadListener2;
import com.DraleRel.upload.holder.ServiceHolder;
import com.DraleRel.upload.holder.UploadService;
import com.DraleRel.upload.model.UploadTokenRemoteData;
import com.DraleRel.upload.token.AvatarUploadTokenLoader;
import com.DraleRel.upload.token.ImageUploadTokenLoader;
import com.DraleRel.upload.token.UploadTokenLoader;
import com.DraleRel.upload.token.VideoUploadTokenLoader;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads files to the storage named by an upload token: first the token is fetched (avatar, image
 * or video, after the file), then each file is PUT to token.upload_url + "/" + key with the token in
 * the Authorization header, and its public URL (token.domain + "/" + key) is handed back.
 * Results reach the listener on the UI thread, except for uploadInBackground, whose listener is
 * called on the upload's worker thread.
 */
public class DefaultUploadApi implements UploadApi {

    private static final String TAG = "DefaultUploadApi";

    /** Error code for a missing or unreadable file. */
    private static final int ERROR_FILE = -1;
    /** Error code for no token: no service, or an empty token. */
    private static final int ERROR_TOKEN = -2;
    /** Error code for a failed transfer with no HTTP status. */
    private static final int ERROR_NETWORK = -3;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    /**
     * Used for the profile avatar, so it takes an avatar token.
     */
    @Override
    public void upload(File file, UploadListener2 listener) {
        uploadSingle(file, new AvatarUploadTokenLoader(), listener, null, true);
    }

    @Override
    public void uploadInBackground(File file, UploadListener2 listener) {
        uploadSingle(file, tokenLoaderFor(file == null ? null : file.getName()), listener, null, false);
    }

    /**
     * Nothing reaches the listener once the holder's service says its screen is finished.
     */
    @Override
    public void uploadWithHolder(File file, UploadListener2 listener, ServiceHolder holder) {
        uploadSingle(file, tokenLoaderFor(file == null ? null : file.getName()), listener, holder, true);
    }

    /**
     * One token, taken after the first file, serves the whole list. The files go up one after
     * another; onSuccess gets every URL in the order of the paths, onFailure the paths that failed
     * and those that went up.
     */
    @Override
    public void uploadFiles(final List<String> files, final UploadListener listener) {
        if (files == null || files.isEmpty()) {
            deliver(true, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onSuccess(new ArrayList<String>());
                }
            });
            return;
        }

        requestToken(tokenLoaderFor(files.get(0)), new TokenCallback() {
            @Override
            public void onToken(UploadTokenRemoteData.UploadToken token) {
                final List<String> urls = new ArrayList<>();
                final List<String> failedPaths = new ArrayList<>();
                final List<String> successPaths = new ArrayList<>();
                for (String path : files) {
                    String url = null;
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            url = put(new File(path), token);
                        } catch (IOException e) {
                            LogUtils.d(TAG, "upload failed: " + path + " " + e.getMessage());
                        }
                    }
                    if (url != null) {
                        urls.add(url);
                        successPaths.add(path);
                    } else {
                        failedPaths.add(path);
                    }
                }
                deliver(true, new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) return;
                        if (failedPaths.isEmpty()) {
                            listener.onSuccess(urls);
                        } else {
                            listener.onFailure(failedPaths, successPaths);
                        }
                    }
                });
            }

            @Override
            public void onTokenError(int code, String msg) {
                deliver(true, new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onFailure(new ArrayList<>(files), new ArrayList<String>());
                    }
                });
            }
        });
    }

    private void uploadSingle(final File file, UploadTokenLoader loader, final UploadListener2 listener,
                              final ServiceHolder holder, final boolean onUiThread) {
        if (file == null || !file.isFile()) {
            fail(listener, holder, onUiThread, ERROR_FILE, "file not found: " + file);
            return;
        }
        requestToken(loader, new TokenCallback() {
            @Override
            public void onToken(UploadTokenRemoteData.UploadToken token) {
                // The screen may have closed while the token was on its way.
                if (isFinished(holder)) {
                    LogUtils.d(TAG, "upload dropped, its screen is finished: " + file);
                    return;
                }
                final String url;
                try {
                    url = put(file, token);
                } catch (HttpStatusException e) {
                    fail(listener, holder, onUiThread, e.code, e.getMessage());
                    return;
                } catch (IOException e) {
                    fail(listener, holder, onUiThread, ERROR_NETWORK, e.getMessage());
                    return;
                }
                deliver(onUiThread, new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null && !isFinished(holder)) listener.onSuccess(url);
                    }
                });
            }

            @Override
            public void onTokenError(int code, String msg) {
                fail(listener, holder, onUiThread, code, msg);
            }
        });
    }

    private void fail(final UploadListener2 listener, final ServiceHolder holder, boolean onUiThread,
                      final int code, final String msg) {
        LogUtils.d(TAG, "upload failed: " + code + " " + msg);
        deliver(onUiThread, new Runnable() {
            @Override
            public void run() {
                if (listener != null && !isFinished(holder)) listener.onFailure(code, msg);
            }
        });
    }

    private static boolean isFinished(ServiceHolder holder) {
        UploadService service = holder == null ? null : holder.getService();
        return service != null && service.isFinished();
    }

    private static void deliver(boolean onUiThread, Runnable result) {
        if (onUiThread) {
            TaskExecutor.getInstance().runOnUiThread(result);
        } else {
            result.run();
        }
    }

    /**
     * Fetches a token; onToken runs on the request's worker thread, where the upload may block.
     */
    private void requestToken(UploadTokenLoader loader, final TokenCallback callback) {
        Observable<UploadTokenRemoteData> observable = loader.createObservable();
        ResponseCallback<UploadTokenRemoteData> tokenCallback = new ResponseCallback<UploadTokenRemoteData>() {
            @Override
            public void onSuccess(UploadTokenRemoteData data, RequestInfo request) {
                UploadTokenRemoteData.UploadToken token = data == null ? null : data.data;
                if (token == null || TextUtils.isEmpty(token.upload_url)) {
                    callback.onTokenError(ERROR_TOKEN, "empty upload token");
                } else {
                    callback.onToken(token);
                }
            }

            @Override
            public void onError(RequestInfo request, int errorCode, String errorMsg) {
                callback.onTokenError(errorCode, errorMsg);
            }
        };
        if (observable == null || !loader.fetchRemoteData(observable, tokenCallback)) {
            callback.onTokenError(ERROR_TOKEN, "no upload token service");
        }
    }

    /**
     * Sends one file and returns its public URL. Blocks.
     */
    private String put(File file, UploadTokenRemoteData.UploadToken token) throws IOException {
        if (!file.isFile()) {
            throw new IOException("file not found: " + file);
        }
        String key = newKey(token.dir, file.getName());
        String mime = mimeTypeOf(file.getName());
        Request.Builder builder = new Request.Builder()
                .url(trimSlash(token.upload_url) + "/" + key)
                .put(RequestBody.create(MediaType.parse(mime != null ? mime : "application/octet-stream"), file));
        if (!TextUtils.isEmpty(token.token)) {
            builder.header("Authorization", token.token);
        }
        Response response = client.newCall(builder.build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new HttpStatusException(response.code(), response.message());
            }
        } finally {
            response.close();
        }
        String base = TextUtils.isEmpty(token.domain) ? token.upload_url : token.domain;
        return trimSlash(base) + "/" + key;
    }

    /**
     * A new name for every upload (so files of the same name never overwrite each other), keeping
     * the file's extension, under the token's folder.
     */
    private static String newKey(String dir, String fileName) {
        String name = UUID.randomUUID().toString().replace("-", "");
        String extension = extensionOf(fileName);
        if (!TextUtils.isEmpty(extension)) {
            name = name + "." + extension;
        }
        String folder = dir == null ? "" : dir.replaceAll("^/+|/+$", "");
        return TextUtils.isEmpty(folder) ? name : folder + "/" + name;
    }

    /**
     * Videos take a video token, everything else an image token.
     */
    private static UploadTokenLoader tokenLoaderFor(String fileName) {
        String mime = mimeTypeOf(fileName);
        if (mime != null && mime.startsWith("video/")) {
            return new VideoUploadTokenLoader();
        }
        return new ImageUploadTokenLoader();
    }

    private static String mimeTypeOf(String fileName) {
        String extension = extensionOf(fileName);
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // the platform table may not know the extension; the JDK's guess is the second chance
        return mime != null ? mime : URLConnection.guessContentTypeFromName("f." + extension);
    }

    private static String extensionOf(String fileName) {
        if (fileName == null) return "";
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot == fileName.length() - 1 || fileName.indexOf('/', dot) >= 0) return "";
        return fileName.substring(dot + 1).toLowerCase(Locale.US);
    }

    private static String trimSlash(String url) {
        String result = url;
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    private interface TokenCallback {
        void onToken(UploadTokenRemoteData.UploadToken token);

        void onTokenError(int code, String msg);
    }

    private static class HttpStatusException extends IOException {
        final int code;

        HttpStatusException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
