/*
 * Shared setup for the Robolectric tests. It starts the ApiServer once per JVM, writes its base
 * into the dev_api preference, routes the app's https requests for the portal host to it, and
 * builds one-off HTTP servers for token replies. waitFor drives the main looper while network
 * answers arrive on other threads, and row relies on it to reach RecyclerView rows.
 */
package com.dalneno.eurovision_spain;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/** Test helper: the server stand-in, dev_api pointed at it, and waiting on the main looper. */
public final class AppTestSupport {
    private static ApiServer server;

    /** Starts the server stand-in once and points dev_api, and the portal's https address, at it; call after the application has started. */
    public static String pointAtServer() throws IOException {
        // The server is static, so it outlives each test's application; only its address is
        // written again into the fresh preferences.
        if (server == null) {
            server = ApiServer.start();
            routePortalTo(server.baseUrl());
        }
        // Registered on every call because each test gets a new application, and Picasso takes its
        // context from this provider when it loads the avatar images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // commit writes synchronously, so the activity started next reads the new base.
        prefs().edit()
                .putString("dev_api", server.baseUrl()).commit();
        return server.baseUrl();
    }

    /**
     * Opens https://portal.example/… on the stand-in and refuses every other https host, as the closed network
     * does; the JVM takes one such factory, so the first sandbox installs it and later ones update its base.
     */
    private static void routePortalTo(String base) {
        // setProperty returns the old value, so null marks the first call in this JVM; only then
        // is the factory installed, and later calls just move the base it reads.
        if (System.setProperty("portal.example", base) == null) {
            // Returning null for other protocols leaves http and the rest to the JVM's own
            // handlers.
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    if (!url.getHost().equals("portal.example")) {
                        throw new ConnectException("closed network: " + url.getHost());
                    }
                    // getFile keeps the path and query, so the same path is opened against the
                    // server's base.
                    return new URL(System.getProperty("portal.example") + url.getFile()).openConnection();
                }
            });
        }
    }

    /** A site whose token endpoint answers 200 with this body, lacking the app's fields; other paths answer 404. Returns its base. */
    public static String tokenAnswering(String body) throws IOException {
        // Port 0 lets the system pick a free port, which is read back on return.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            // Every path gets the same body; only the status differs, 200 for the token path and
            // 404 elsewhere.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().endsWith("/jwt-auth/v1/token") ? 200 : 404, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Scrolls the list to the row and returns the row's view. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // The holder appears only after the looper runs the layout that the scroll asked for, so
        // it is polled.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    public static boolean waitFor(BooleanSupplier condition) {
        // At most 250 rounds: each advances the looper clock by 50 ms and sleeps 20 ms, which
        // gives up to 12.5 s of looper time and 5 s of real waiting.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Checked after each idle, so even a condition that already holds costs one round.
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and reports failure instead of waiting any longer.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }
}
