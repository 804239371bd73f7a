package app.ui;

import a.a.c5;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.dalneno.eurovision_spain.HistoriaDialog;
import com.dalneno.eurovision_spain.historia;

import e.d.b.b_2;
import e.g.h_2;

import java.util.ArrayList;
import java.util.List;

public final class HistoriaItemClickHandler implements com.dalneno.eurovision_spain.ItemClickListener {
    public final HistoriaDialog dialog;

    public HistoriaItemClickHandler(HistoriaDialog historiaDialog) {
        this.dialog = historiaDialog;
    }

    public void onItemClick(View view, int i) {
        b_2.e(view, "vista");
        String link = HistoriaState.items.get(i).link;
        String title = c5.h(c5.h(String.valueOf(HistoriaState.items.get(i).title), "{\"rendered\":\"", "", false, 4), "\"}", "", false, 4);
        String categories = HistoriaState.items.get(i).categories;
        List dateParts = null;
        categories = categories != null ? c5.h(categories, "[", "", false, 4) : null;
        categories = categories != null ? c5.h(categories, "]", "", false, 4) : null;
        ArrayList<PostEntry> entries = HistoriaState.items;
        String date = (entries != null ? entries.get(i) : null).date;
        if (date != null) {
            dateParts = h_2.g(date, new String[]{"-"}, false, 0, 6);
        }
        b_2.c(dateParts);
        // The date reads year-month-day, followed by "T" and the time.
        String dayAndTime = (String) dateParts.get(2);
        int year = Integer.parseInt((String) dateParts.get(0));
        List dayParts = h_2.g(dayAndTime, new String[]{"T"}, false, 0, 6);
        String hora = (String) dayParts.get(1);
        int day = Integer.parseInt((String) dayParts.get(0));
        int month = Integer.parseInt((String) dateParts.get(1));
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.dialog.historiaActivity);
        b_2.b(defaultSharedPreferences, "PreferenceManager.getDef…ltSharedPreferences(this)");
        defaultSharedPreferences.edit()
                .putString("link", link)
                .putString("titulo", title)
                .putString("categoria_uno", categories)
                .putString("que_abre", (String) this.dialog.queAbre.b)
                .putString("palabra", (String) this.dialog.palabra.b)
                .putString("evento", title)
                .putString("hora", hora)
                .putInt("el_dia", day)
                .putInt("el_mes", month)
                .putInt("el_ano", year)
                .apply();
        b_2.a((String) this.dialog.queAbre.b, "Fechas destacadas");
    }
}
