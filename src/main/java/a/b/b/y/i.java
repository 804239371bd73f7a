package a.b.b.y;

import a.b.b.o;
import a.b.b.v;
import a.b.b.w;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/** Helper methods for building, logging and reading network responses. */
public final class i {

    /**
     * Holds a name together with an error.
     */
    public static class b_2 {

        public final String a;
        public final v b;

        /**
         * @param marker only distinguishes this constructor; it is not stored
         */
        public b_2(String name, v error, i$a marker) {
            this.a = name;
            this.b = error;
        }
    }

    /**
     * Reads the contents of an InputStream into a byte[].
     */
    public static byte[] b(final InputStream inputStream, final int contentLength, final c_2 pool) throws IOException {
        final j bytes = new j(pool, contentLength);

        byte[] buffer = null;
        try {
            buffer = pool.a(1024);
            while (true) {
                int count = inputStream.read(buffer);
                if (count == -1) {
                    break;
                }
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                w.d("Error occurred when closing InputStream");
            }
            pool.b(buffer);
            bytes.close();
        }
    }

    /**
     * Builds a not-modified (304) response from the request's cache entry and the given headers.
     */
    public static a.b.b.l a(final o<?> request, final long timeMs, final List<a.b.b.h_2> allHeaders) {
        a.b.b.b_2.a_2 cacheEntry = request.m;
        if (cacheEntry == null) {
            return new a.b.b.l(304, null, true, timeMs, allHeaders);
        }

        TreeSet treeSet = new TreeSet(String.CASE_INSENSITIVE_ORDER);
        if (!allHeaders.isEmpty()) {
            for (a.b.b.h_2 header : allHeaders) {
                treeSet.add(header.a_5);
            }
        }

        ArrayList<a.b.b.h_2> newHeaders = new ArrayList<a.b.b.h_2>(allHeaders);
        List<a.b.b.h_2> cacheHeaders = cacheEntry.h;
        if (cacheHeaders != null) {
            if (!cacheHeaders.isEmpty()) {
                for (a.b.b.h_2 header : cacheEntry.h) {
                    if (!treeSet.contains(header.a_5)) {
                        newHeaders.add(header);
                    }
                }
            }
        } else if (!cacheEntry.g.isEmpty()) {
            for (Map.Entry<String, String> entry : cacheEntry.g.entrySet()) {
                if (!treeSet.contains(entry.getKey())) {
                    newHeaders.add(new a.b.b.h_2(entry.getKey(), entry.getValue()));
                }
            }
        }

        return new a.b.b.l(304, cacheEntry.a, true, timeMs, newHeaders);
    }

    public static void c(final long requestLifetime,
                         final o<?> request,
                         final byte[] responseContents,
                         int statusCode) {
        if (w.a_5 || requestLifetime > 3000L) {
            final Object contentLength = responseContents != null ? responseContents.length : "null";
            final String format = "HTTP response for request=<%s> [lifetime=%d], [size=%s], "
                    + "[rc=%d], [retryCount=%s]";
            w.b(format,
                    request,
                    requestLifetime,
                    contentLength,
                    statusCode,
                    request.l.c());
        }
    }
}
