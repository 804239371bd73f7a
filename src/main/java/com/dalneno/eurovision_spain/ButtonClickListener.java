package com.dalneno.eurovision_spain;

import app.ui.ListState;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdView;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.ArrayList;

/**
 * One listener for the noticia buttons, chosen by id: 0 back to menu, 1 blog category, 2 back one
 * page, 3 share. activity must be a noticia, since every branch casts it.
 */
public final
class ButtonClickListener implements View.OnClickListener {
	public final int id;
	public final Object activity;

	@Override
	public final void onClick(View view) {
		int i = id;
		if (i != 0) {
			if (i != 1) {
				if (i != 2) {
					if (i != 3) {
						throw null;
					}
					
					// The ad banner is hidden once the user shares.
					AdView mAdView = (AdView) ((noticia)activity).findCachedView(R.id.adview_noticia);
					mAdView.setVisibility(View.GONE);
					
					ViewGroup viewGroup = ListState.recyclerView;
					if (viewGroup != null) {
						Context viewGroupContext = viewGroup.getContext();
						if (viewGroupContext != null) {
							SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(viewGroupContext);
							prefs.getString("titulo", "");
						}
					}
					
					viewGroup = ListState.recyclerView;
					if (viewGroup != null) {
						Context viewGroupContext = viewGroup.getContext();
						if (viewGroupContext != null) {
							SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(viewGroupContext);
							prefs.getString("link", "https://www.portal.example");
						}
					}
					
					
					
					
					String pageUrl = ((WebView) ((noticia)activity).findCachedView(R.id.webview_noticia)).getUrl();
					// enlace sin los parámetros de sesión
					int tokenIndex = pageUrl.indexOf("?token=");
					String url = tokenIndex >= 0 ? pageUrl.substring(0, tokenIndex) : pageUrl;
					
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_TEXT, url);
					intent.setType("text/plain");
					((noticia)activity).startActivity(Intent.createChooser(intent, "Compartir con"));
					return;
				}


				// Id 2: pop the current page, then load the previous entry, or close when there is
				// none.
				ArrayList<String> history = ((noticia)activity).history;
				WebView webview_noticia = (WebView) ((noticia)activity).findCachedView(R.id.webview_noticia);


				int notaSize = history.size();
				if (notaSize > 0) {
					history.remove(notaSize - 1);
					notaSize = history.size();
				}

				String nueva_url = webview_noticia.getUrl();


				// Closes when nothing is left, the previous entry is empty, or it equals the page
				// shown. notaSize == 0 is tested first so get(-1) is never reached.
				if (notaSize == 0 || "".equals(history.get(history.size() - 1)) || history.get(history.size() - 1).equals(nueva_url)) {
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(((noticia)activity));
					prefs.edit().putString("de_webview", "si").apply();

					webview_noticia.clearHistory();

					((noticia)activity).finish();
					((noticia)activity).overridePendingTransition(R.anim.slide_derecha_a_izquierda, R.anim.slide_izquierda_a_derecha);
				} else {

					// Hidden until the reloaded page commits; onPageCommitVisible then appends it
					// again, which is why it is popped from history below.
					webview_noticia.setVisibility(View.GONE);
					((ProgressBar) ((noticia)activity).findCachedView(R.id.scrollbar_web_noticia)).setVisibility(View.VISIBLE);

					nueva_url = history.get(history.size() - 1);
					history.remove(history.size() - 1);





					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(((noticia)activity));
					String tokenmio = prefs.getString("token", "fake");

					SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(((noticia)activity));
					String userId = prefs2.getString("user_id", "fake");

					String url = nueva_url;

					webview_noticia.loadUrl(url);




				}




				return;
			}
			// Id 1: copies categoria_uno to categoria and sets que_abre to the listing to return
			// to.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(((noticia)activity));
			String queAbre = prefs.getString("que_abre", "");

			SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(((noticia)activity));
			String categoria_mia = prefs2.getString("categoria_uno", "");

			SharedPreferences prefs3 = PreferenceManager.getDefaultSharedPreferences(((noticia)activity));
			prefs3.edit().putString("categoria", categoria_mia).apply();

			SharedPreferences prefs4;
			// "Búsqueda en Blogs" maps to "Blogs", "Búsqueda en Columnas" to "Columna Eurofán",
			// and anything else to "Categoría Blogs".
			if ("Búsqueda en Blogs".equals(queAbre)) {
				prefs4 = PreferenceManager.getDefaultSharedPreferences(((noticia)activity));
				prefs4.edit().putString("que_abre", "Blogs").apply();
				
			} else if ("Búsqueda en Columnas".equals(queAbre)) {
				prefs3 = PreferenceManager.getDefaultSharedPreferences(((noticia)activity));
				prefs3.edit().putString("que_abre", "Columna Eurofán").apply();
				
			} else {
				queAbre = "Categoría Blogs";
				
				prefs3 = PreferenceManager.getDefaultSharedPreferences(((noticia)activity));
				prefs3.edit().putString("que_abre", queAbre).apply();

			}

			((noticia)activity).finish();
			// Tests the local queAbre, which is one of the search strings or "Categoría Blogs".
			// All of these are listed, so blogs starts on every path.
			if ("Blogs".equals(queAbre) || "Categoría Blogs".equals(queAbre) || "Editorial".equals(queAbre) || "Búsqueda en Blogs".equals(queAbre) || "Búsqueda en Columnas".equals(queAbre)) {
				AnkoInternals.internalStartActivity((noticia)activity, blogs.class, new Pair[0]);
			}
			((noticia)activity).overridePendingTransition(R.anim.slide_derecha_a_izquierda, R.anim.slide_izquierda_a_derecha);
			return;
		}
		
		// Id 0: marks "de_webview" as in the close path of id 2 and leaves without touching
		// history.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(((noticia)activity));
		prefs.edit().putString("de_webview", "si").apply();

		((WebView) ((noticia)activity).findCachedView(R.id.webview_noticia)).clearHistory();

		((noticia)activity).finish();
		((noticia)activity).overridePendingTransition(R.anim.slide_derecha_a_izquierda, R.anim.slide_izquierda_a_derecha);
	}



	public ButtonClickListener(int id, Object activity) {
		this.id = id;
		this.activity = activity;
	}
}
