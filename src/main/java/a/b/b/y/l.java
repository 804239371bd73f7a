package a.b.b.y;

import android.content.Context;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

/**
 * Supplies the "volley" directory inside the app's cache directory.
 */
public class l implements DiskBasedCache.FileSupplier {

    /**
     * Context to use
     */
    public final Context b;
    /**
     * Directory to use for storage
     */
    public File a;

    /**
     * Creates a supplier for the given context.
     */
    public l(final Context context) {
        this.b = context;
        this.a = null;
    }

    @Override
    public File get() {
        if (a == null) {
            a = new File(b.getCacheDir(), "volley");
        }
        return a;
    }
}
