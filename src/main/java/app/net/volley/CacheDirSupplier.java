/*
 * Hands Volley's DiskBasedCache the directory for its files: a "volley" subfolder of the context's
 * cache directory, built on the first call to get and reused afterwards.
 */
package app.net.volley;

import android.content.Context;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

/**
 * Supplies the "volley" directory inside the app's cache directory.
 */
public class CacheDirSupplier implements DiskBasedCache.FileSupplier {

    /**
     * Context to use
     */
    public final Context context;
    /**
     * Directory to use for storage
     */
    public File cacheDir;

    /**
     * Creates a supplier for the given context.
     */
    public CacheDirSupplier(final Context context) {
        this.context = context;
        this.cacheDir = null;
    }

    @Override
    public File get() {
        // Resolved lazily, so the context's cache directory is read once per supplier; the folder
        // itself is not created here.
        if (cacheDir == null) {
            cacheDir = new File(context.getCacheDir(), "volley");
        }
        return cacheDir;
    }
}
