/*
 * Static helpers for the network layer. They read a response stream into bytes through pooled
 * buffers, build a 304 response that merges the server's headers with those of the cached entry,
 * and log slow requests. No state is kept between calls. The byte pool passed in is shared, so
 * every buffer taken from it is handed back in a finally block.
 */
package app.net.volley;

import com.android.volley.Cache;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ByteArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/** Helper methods for building, logging and reading network responses. */
public final class NetworkUtility {

    /**
     * Holds a name together with an error.
     */
    public static class RetryInfo {

        public final String logPrefix;
        public final VolleyError errorToRetry;

        public RetryInfo(String logPrefix, VolleyError errorToRetry) {
            this.logPrefix = logPrefix;
            this.errorToRetry = errorToRetry;
        }
    }

    /**
     * Reads the contents of an InputStream into a byte[].
     */
    public static byte[] inputStreamToBytes(final InputStream inputStream, final int contentLength, final ByteArrayPool pool) throws IOException {
        // Sized from the declared length; an unknown length such as -1 still starts with 256
        // bytes, the stream's minimum.
        final PoolingByteArrayOutputStream bytes = new PoolingByteArrayOutputStream(pool, contentLength);

        byte[] buffer = null;
        try {
            // The read buffer comes from the same pool and goes back to it in the finally block.
            buffer = pool.getBuf(1024);
            while (true) {
                int count = inputStream.read(buffer);
                if (count == -1) {
                    break;
                }
                bytes.write(buffer, 0, count);
            }
            // Copies the written bytes out before the finally block closes the stream and releases
            // its buffer.
            return bytes.toByteArray();
        } finally {
            // A failure to close the input is only logged, so it does not replace the returned
            // bytes or an exception already in flight.
            try {
                inputStream.close();
            } catch (IOException e) {
                VolleyLog.v("Error occurred when closing InputStream");
            }
            pool.returnBuf(buffer);
            bytes.close();
        }
    }

    /**
     * Builds a not-modified (304) response from the request's cache entry and the given headers.
     */
    public static NetworkResponse getNotModifiedNetworkResponse(final Request<?> request, final long timeMs, final List<Header> allHeaders) {
        Cache.Entry cacheEntry = request.getCacheEntry();
        // Without a cache entry the 304 has no body and only the server's headers.
        if (cacheEntry == null) {
            return new NetworkResponse(304, null, true, timeMs, allHeaders);
        }

        // Header names are compared without regard to case, so a fresh "ETag" shadows a cached
        // "etag".
        TreeSet treeSet = new TreeSet(String.CASE_INSENSITIVE_ORDER);
        if (!allHeaders.isEmpty()) {
            for (Header header : allHeaders) {
                treeSet.add(header.getName());
            }
        }

        // The server's headers come first, and a cached header is appended only when the server
        // sent none of that name: server [ETag] with cache [etag, Content-Type] gives [ETag,
        // Content-Type].
        ArrayList<Header> newHeaders = new ArrayList<Header>(allHeaders);
        List<Header> cacheHeaders = cacheEntry.allResponseHeaders;
        if (cacheHeaders != null) {
            if (!cacheHeaders.isEmpty()) {
                for (Header header : cacheEntry.allResponseHeaders) {
                    if (!treeSet.contains(header.getName())) {
                        newHeaders.add(header);
                    }
                }
            }
        } else if (!cacheEntry.responseHeaders.isEmpty()) {
            for (Map.Entry<String, String> entry : cacheEntry.responseHeaders.entrySet()) {
                if (!treeSet.contains(entry.getKey())) {
                    newHeaders.add(new Header(entry.getKey(), entry.getValue()));
                }
            }
        }

        // The cached body becomes the data of the 304 response.
        return new NetworkResponse(304, cacheEntry.data, true, timeMs, newHeaders);
    }

    public static void logSlowRequests(final long requestLifetime,
                         final Request<?> request,
                         final byte[] responseContents,
                         int statusCode) {
        // Logs every request when VolleyLog.DEBUG is on, and otherwise only those that took over
        // 3000 ms: 3001 ms is logged, but exactly 3000 ms is not.
        if (VolleyLog.DEBUG || requestLifetime > 3000L) {
            // A missing body is logged with the size "null" instead of failing.
            final Object contentLength = responseContents != null ? responseContents.length : "null";
            final String format = "HTTP response for request=<%s> [lifetime=%d], [size=%s], "
                    + "[rc=%d], [retryCount=%s]";
            VolleyLog.d(format,
                    request,
                    requestLifetime,
                    contentLength,
                    statusCode,
                    request.getRetryPolicy().getCurrentRetryCount());
        }
    }
}
