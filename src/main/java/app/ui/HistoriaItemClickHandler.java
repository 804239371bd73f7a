/*
 * Saves the clicked history row to the default SharedPreferences. It stores the link, the cleaned
 * title (also kept as evento), the categories without brackets, and the dialog's queAbre and
 * palabra. It also stores the post date split into year, month, day and time of day.
 */
package app.ui;


import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.dalneno.eurovision_spain.HistoriaDialog;
import com.dalneno.eurovision_spain.historia;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.List;

public final class HistoriaItemClickHandler implements historia.ItemClickListener {
    public final HistoriaDialog dialog;

    public HistoriaItemClickHandler(HistoriaDialog historiaDialog) {
        this.dialog = historiaDialog;
    }

    public void onItemClick(View view, int position) {
        Intrinsics.checkNotNullParameter(view, "vista");
        String link = HistoriaState.items.get(position).link;
        // String.valueOf turns a null title into the text null, which passes the replacements
        // unchanged. A title of {"rendered":"Gala"} becomes Gala.
        String title = String.valueOf(HistoriaState.items.get(position).title).replace("{\"rendered\":\"", "").replace("\"}", "");
        String categories = HistoriaState.items.get(position).categories;
        List<String> dateParts = null;
        categories = categories != null ? categories.replace("[", "") : null;
        categories = categories != null ? categories.replace("]", "") : null;
        String date = HistoriaState.items.get(position).date;
        if (date != null) {
            dateParts = StringsKt.split(date, new String[]{"-"}, false, 0);
        }
        // A null date leaves dateParts null, so this throws before anything is saved.
        Intrinsics.checkNotNull(dateParts);
        // The date reads year-month-day, followed by "T" and the time.
        String dayAndTime = dateParts.get(2);
        // For 2019-05-18T21:00:00 the dash split gives 2019, 05 and 18T21:00:00. The T split then
        // gives day 18 and hora 21:00:00, and the month parses as 5. A date lacking these parts
        // throws NumberFormatException or IndexOutOfBoundsException, and nothing is stored.
        int year = Integer.parseInt(dateParts.get(0));
        List<String> dayParts = StringsKt.split(dayAndTime, new String[]{"T"}, false, 0);
        String hora = dayParts.get(1);
        int day = Integer.parseInt(dayParts.get(0));
        int month = Integer.parseInt(dateParts.get(1));
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.dialog.historiaActivity);
        Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences, "PreferenceManager.getDef…ltSharedPreferences(this)");
        defaultSharedPreferences.edit()
                .putString("link", link)
                .putString("titulo", title)
                .putString("categoria_uno", categories)
                .putString("que_abre", this.dialog.queAbre)
                .putString("palabra", this.dialog.palabra)
                .putString("evento", title)
                .putString("hora", hora)
                .putInt("el_dia", day)
                .putInt("el_mes", month)
                .putInt("el_ano", year)
                .apply();
    }
}
