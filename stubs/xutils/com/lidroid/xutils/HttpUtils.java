// Replacement for xUtils 2's HttpUtils, written for this project: sends a GET or POST with
// HttpURLConnection on a worker thread and answers the RequestCallBack on the main thread.
// GET replies are kept in memory per URL for the configured expiry (default 0: always ask the server).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

    private static final int TIMEOUT_MS = 15000;
    private static final int CACHE_SIZE = 100;

    // Cached GET replies of all HttpUtils, by URL: {body, expiry time in ms}.
    private static final Map<String, Object[]> cache = new LinkedHashMap<String, Object[]>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Object[]> eldest) {
            return size() > CACHE_SIZE;
        }
    };

    private static final ExecutorService workers = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable task) {
            Thread thread = new Thread(task, "HttpUtils");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long defaultExpiry = 0;
    private long currentExpiry = -1;

    // Cache time for GET replies of this and later requests; 0 means always ask the server.
    public HttpUtils configDefaultHttpCacheExpiry(long expiryMs) {
        defaultExpiry = expiryMs;
        return this;
    }

    // Cache time for the next request only.
    public HttpUtils configCurrentHttpCacheExpiry(long expiryMs) {
        currentExpiry = expiryMs;
        return this;
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * send gives nothing back, so a started request can't be cancelled and onCancelled is never
     * called; xUtils 2's send returns an HttpHandler through which the request can be cancelled.
     */
    public <T> void send(final HttpRequest.HttpMethod method, String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        final long expiry = currentExpiry >= 0 ? currentExpiry : defaultExpiry;
        currentExpiry = -1;

        if (method == HttpRequest.HttpMethod.GET && params != null) {
            String query = params.getFormText();
            if (query.length() > 0) {
                url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
            }
        }
        final String requestUrl = url;

        if (method == HttpRequest.HttpMethod.GET) {
            String cached = null;
            synchronized (cache) {
                if (expiry > 0) {
                    Object[] entry = cache.get(requestUrl);
                    if (entry != null && System.currentTimeMillis() < (Long) entry[1]) {
                        cached = (String) entry[0];
                    }
                } else {
                    cache.remove(requestUrl);
                }
            }
            if (cached != null) {
                answerSuccess(callBack, cached);
                return;
            }
        }

        workers.execute(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    // One attempt is made, and onLoading is never given progress; xUtils 2 retries
                    // a failed request by default and reports transfer progress through onLoading.
                    body = request(method, requestUrl, params);
                } catch (HttpException e) {
                    answerFailure(callBack, e);
                    return;
                } catch (Exception e) {
                    String msg = e.getClass().getSimpleName() + ": " + e.getMessage();
                    answerFailure(callBack, new HttpException(msg, e));
                    return;
                }
                if (method == HttpRequest.HttpMethod.GET && expiry > 0) {
                    synchronized (cache) {
                        cache.put(requestUrl, new Object[]{body, System.currentTimeMillis() + expiry});
                    }
                }
                answerSuccess(callBack, body);
            }
        });
    }

    private static String request(HttpRequest.HttpMethod method, String url, RequestParams params)
            throws IOException, HttpException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            connection.setRequestMethod(method.name());
            if (method == HttpRequest.HttpMethod.POST) {
                RequestParams body = params != null ? params : new RequestParams();
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", body.getContentType());
                OutputStream out = connection.getOutputStream();
                try {
                    body.writeBody(out);
                } finally {
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                // The status code is kept only in the message text; xUtils 2's HttpException also
                // holds it as an exception code, readable through getExceptionCode.
                throw new HttpException("HTTP " + status + " " + connection.getResponseMessage());
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);
                }
                return new String(bytes.toByteArray(), "UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    @SuppressWarnings("unchecked")
    private <T> void answerSuccess(final RequestCallBack<T> callBack, final String body) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<T>((T) body));
            }
        });
    }

    private <T> void answerFailure(final RequestCallBack<T> callBack, final HttpException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }
}
