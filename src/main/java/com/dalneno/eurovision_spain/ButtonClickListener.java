/*
 * Handles the four buttons of the noticia screen and branches on the id fixed at construction.
 * Each branch reads or writes default SharedPreferences keys that the screen also uses, such as
 * de_webview, que_abre and categoria. The in-page back branch walks the activity's shared history
 * list, which the activity's WebViewClient appends to on every committed page. Every branch except
 * share and in-page back finishes the activity with the same slide transition.
 */
package com.dalneno.eurovision_spain;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdView;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.ArrayList;

/**
 * One listener for the noticia buttons, chosen by id: 0 back to menu, 1 blog category, 2 back one
 * page, 3 share.
 */
public final
class ButtonClickListener implements View.OnClickListener {
	/**
	 * Chooses the branch in onClick; any value outside 0 to 3 throws when the button is clicked.
	 */
	public final int id;
	/**
	 * Owning screen, whose cached views, history list and preferences the branches read or change.
	 */
	public final noticia activity;

	@Override
	public final void onClick(View view) {
		if (id != 0) {
			if (id != 1) {
				if (id != 2) {
					if (id != 3) {
						throw new NullPointerException();
					}
					
					// The banner is hidden before the chooser opens, and nothing here shows it
					// again.
					AdView mAdView = (AdView) activity.findCachedView(R.id.adview_noticia);
					mAdView.setVisibility(View.GONE);
					
					
					
					
					String pageUrl = ((WebView) activity.findCachedView(R.id.webview_noticia)).getUrl();
					// enlace sin los parámetros de sesión
					int tokenIndex = pageUrl.indexOf("?token=");
					// Example: "nota?token=abc&id=7" becomes "nota"; a URL without the marker is
					// shared unchanged.
					String url = tokenIndex >= 0 ? pageUrl.substring(0, tokenIndex) : pageUrl;
					
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_TEXT, url);
					intent.setType("text/plain");
					activity.startActivity(Intent.createChooser(intent, "Compartir con"));
					return;
				}


				// Entries are URLs in commit order, so the last one is normally the page on
				// screen.
				ArrayList<String> history = activity.history;
				WebView webview_noticia = (WebView) activity.findCachedView(R.id.webview_noticia);


				// The first pop drops the current page, so the new last entry is the page before
				// it.
				int notaSize = history.size();
				if (notaSize > 0) {
					history.remove(notaSize - 1);
					notaSize = history.size();
				}

				String nueva_url = webview_noticia.getUrl();


				// Closes instead of navigating when nothing earlier remains, when the earlier
				// entry is empty, or when it matches the page already shown. The short-circuit
				// keeps get from running on an empty list. Example: [A, B] on B pops to [A] and
				// loads A; pressing again on [A] pops to [] and closes.
				if (notaSize == 0 || "".equals(history.get(history.size() - 1)) || history.get(history.size() - 1).equals(nueva_url)) {
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
					prefs.edit().putString("de_webview", "si").apply();

					webview_noticia.clearHistory();

					activity.finish();
					activity.overridePendingTransition(R.anim.slide_derecha_a_izquierda, R.anim.slide_izquierda_a_derecha);
				} else {

					// Hidden until the reloaded page commits; onPageCommitVisible then appends it
					// again, which is why it is popped from history below.
					webview_noticia.setVisibility(View.GONE);
					((ProgressBar) activity.findCachedView(R.id.scrollbar_web_noticia)).setVisibility(View.VISIBLE);

					nueva_url = history.get(history.size() - 1);
					history.remove(history.size() - 1);





					webview_noticia.loadUrl(nueva_url);




				}




				return;
			}
			// Copies categoria_uno into categoria, then maps the current que_abre mode: the blog
			// search goes back to Blogs, the column search to Columna Eurofán, and any other mode
			// becomes Categoría Blogs.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
			String queAbre = prefs.getString("que_abre", "");

			SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(activity);
			String categoria_mia = prefs2.getString("categoria_uno", "");

			SharedPreferences prefs3 = PreferenceManager.getDefaultSharedPreferences(activity);
			prefs3.edit().putString("categoria", categoria_mia).apply();

			SharedPreferences prefs4;
			if ("Búsqueda en Blogs".equals(queAbre)) {
				prefs4 = PreferenceManager.getDefaultSharedPreferences(activity);
				prefs4.edit().putString("que_abre", "Blogs").apply();
				
			} else if ("Búsqueda en Columnas".equals(queAbre)) {
				prefs3 = PreferenceManager.getDefaultSharedPreferences(activity);
				prefs3.edit().putString("que_abre", "Columna Eurofán").apply();
				
			} else {
				queAbre = "Categoría Blogs";
				
				prefs3 = PreferenceManager.getDefaultSharedPreferences(activity);
				prefs3.edit().putString("que_abre", queAbre).apply();

			}

			activity.finish();
			// Tests queAbre as it was read, or as replaced in the last branch, not the value just
			// written to preferences.
			if ("Blogs".equals(queAbre) || "Categoría Blogs".equals(queAbre) || "Editorial".equals(queAbre) || "Búsqueda en Blogs".equals(queAbre) || "Búsqueda en Columnas".equals(queAbre)) {
				AnkoInternals.internalStartActivity((noticia)activity, blogs.class, new Pair[0]);
			}
			activity.overridePendingTransition(R.anim.slide_derecha_a_izquierda, R.anim.slide_izquierda_a_derecha);
			return;
		}
		
		// Back to menu: de_webview set to "si" marks that the screen was left through a close
		// button, and the WebView history is dropped before finishing.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		prefs.edit().putString("de_webview", "si").apply();

		((WebView) activity.findCachedView(R.id.webview_noticia)).clearHistory();

		activity.finish();
		activity.overridePendingTransition(R.anim.slide_derecha_a_izquierda, R.anim.slide_izquierda_a_derecha);
	}



	public ButtonClickListener(int id, noticia activity) {
		this.id = id;
		this.activity = activity;
	}
}
