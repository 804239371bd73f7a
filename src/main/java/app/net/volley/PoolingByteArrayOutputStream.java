/*
 * Collects written bytes like ByteArrayOutputStream but never lets the parent class grow its
 * buffer. Each write first calls expand, which swaps in a larger pooled array and returns the old
 * one to the pool. close hands the final buffer back, so toByteArray must be called before it.
 */
package app.net.volley;

import com.android.volley.toolbox.ByteArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A {@link ByteArrayOutputStream} that takes its buffers from a shared byte array pool
 * and gives them back when they are replaced or the stream is closed.
 */
public class PoolingByteArrayOutputStream extends ByteArrayOutputStream {
    public final ByteArrayPool pool;

    public PoolingByteArrayOutputStream(final ByteArrayPool pool, final int size) {
        super();
        this.pool = pool;
        // The buffer is at least 256 bytes, even when the requested size is smaller or negative.
        this.buf = pool.getBuf(Math.max(size, 256));
    }

    /** Makes room for len more bytes, moving to a pooled buffer twice the needed size if required. */
    public final void expand(final int len) {
        if (this.count + len <= this.buf.length) {
            return;
        }
        // Doubles the needed size to leave headroom: 250 bytes held plus 10 more needs 260, so a
        // 520-byte buffer is requested.
        final byte[] newBuf = this.pool.getBuf((this.count + len) * 2);
        System.arraycopy(this.buf, 0, newBuf, 0, this.count);
        this.pool.returnBuf(this.buf);
        this.buf = newBuf;
    }

    @Override
    public void close() throws IOException {
        this.pool.returnBuf(this.buf);
        // From here on the stream holds no buffer, so it must not be written to again.
        this.buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        this.pool.returnBuf(this.buf);
    }

    @Override
    public synchronized void write(final int oneByte) {
        expand(1);
        super.write(oneByte);
    }

    @Override
    public synchronized void write(final byte[] array, final int offset, final int len) {
        expand(len);
        super.write(array, offset, len);
    }

}
