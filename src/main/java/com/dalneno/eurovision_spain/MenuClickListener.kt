/*
 * Handles taps on the menu's navigation entries, choosing the action from the integer id given at
 * construction. Most ids write the section to open into shared preferences under que_abre, and a
 * category number under categoria. They then close the menu and start the screen for that group.
 * Ids 7 to 10 instead ask the menu activity to open an external profile, and id 11 only closes the
 * menu. The preferences are applied before the next screen starts, and apply updates the in-memory
 * values at once, so any read made by that screen sees the new values.
 */
package com.dalneno.eurovision_spain

import android.preference.PreferenceManager
import android.view.View
import org.jetbrains.anko.startActivity

/**
 * id picks the branch in onClick; menu.onCreate assigns ids 0 to 17 to its buttons. The listener
 * keeps a reference to that activity so it can finish the menu and start the next screen from it.
 */
class MenuClickListener(val id: Int, val activity: menu) : View.OnClickListener
{
    override fun onClick(this_view: View?) {

        // Ids 12 to 17 open the news screen, 0 to 3 the blogs screen and 4 to 6 the history
        // screen. categoria is written as an empty string for entries without a category number,
        // so a value from an earlier choice never lingers. Any id outside 0 to 17 reaches the else
        // branch and throws.
        when (id) {

            // ———————————————————————————————————————————————————————————————————————
            // ACTUALIDAD
            // ———————————————————————————————————————————————————————————————————————
            12 -> {
                // Example: the Reportajes button, built with id 13, stores Reportajes and category
                // 31 before the news screen starts.
                val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                prefs.edit().putString("que_abre", "Actualidad").putString("categoria", "").apply()
                // finish removes the menu from the back stack, so Back from the new screen does
                // not return to it. Passing 0 and 0 to overridePendingTransition removes the
                // switch animation.
                activity.finish()
                activity.startActivity<MainActivity>()
                activity.overridePendingTransition(0, 0)
            }
            17 -> {
                val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                prefs.edit().putString("que_abre", "Novedades musicales").putString("categoria", "").apply()
                activity.finish()
                activity.startActivity<MainActivity>()
                activity.overridePendingTransition(0, 0)
            }
            13 -> {
                val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                prefs.edit().putString("que_abre", "Reportajes").putString("categoria", "31").apply()
                activity.finish()
                activity.startActivity<MainActivity>()
                activity.overridePendingTransition(0, 0)
            }
            14 -> {
                val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                prefs.edit().putString("que_abre", "Entrevistas").putString("categoria", "30").apply()
                activity.finish()
                activity.startActivity<MainActivity>()
                activity.overridePendingTransition(0, 0)
            }
            15 -> {
                val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                prefs.edit().putString("que_abre", "PrePartyES").putString("categoria", "6").apply()
                activity.finish()
                activity.startActivity<MainActivity>()
                activity.overridePendingTransition(0, 0)
            }
            16 -> {
                val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                prefs.edit().putString("que_abre", "Galerías de fotos").putString("categoria", "").apply()
                activity.finish()
                activity.startActivity<MainActivity>()
                activity.overridePendingTransition(0, 0)
            }

            // ———————————————————————————————————————————————————————————————————————
            // BLOGS
            // ———————————————————————————————————————————————————————————————————————
            0 -> {
                // The blogs entries follow the same steps. Here que_abre also decides which search
                // mode the menu's search box uses next time; for example, Editorial leads to the
                // columns search.
                val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                prefs.edit().putString("que_abre", "Blogs").putString("categoria", "").apply()
                activity.finish()
                activity.startActivity<blogs>()
                activity.overridePendingTransition(0, 0)
            }
            1 -> {
                val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                prefs.edit().putString("que_abre", "Editorial").putString("categoria", "41").apply()
                activity.finish()
                activity.startActivity<blogs>()
                activity.overridePendingTransition(0, 0)
            }
            2 -> {
                val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                prefs.edit().putString("que_abre", "E-S Opina").putString("categoria", "42").apply()
                activity.finish()
                activity.startActivity<blogs>()
                activity.overridePendingTransition(0, 0)
            }
            3 -> {
                val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                prefs.edit().putString("que_abre", "Columna Eurofán").putString("categoria", "43").apply()
                activity.finish()
                activity.startActivity<blogs>()
                activity.overridePendingTransition(0, 0)
            }

            // ———————————————————————————————————————————————————————————————————————
            // HISTORIA
            // ———————————————————————————————————————————————————————————————————————
            4 -> {
                // History entries store no category; the edition type is carried only by que_abre.
                val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                prefs.edit().putString("que_abre", "Ediciones ESC").putString("categoria", "").apply()
                activity.finish()
                activity.startActivity<historia>()
                activity.overridePendingTransition(0, 0)
            }
            5 -> {
                val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                prefs.edit().putString("que_abre", "Ediciones ESC Junior").putString("categoria", "").apply()
                activity.finish()
                activity.startActivity<historia>()
                activity.overridePendingTransition(0, 0)
            }
            6 -> {
                val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                prefs.edit().putString("que_abre", "Fechas destacadas").putString("categoria", "").apply()
                activity.finish()
                activity.startActivity<historia>()
                activity.overridePendingTransition(0, 0)
            }

            // ———————————————————————————————————————————————————————————————————————
            // ENLACES EXTERNOS
            // ———————————————————————————————————————————————————————————————————————
            7 -> { activity.openSocialLink("youtube") }
            // Like id 7 above, ids 8 to 10 leave the menu open and preferences untouched, and the
            // external app or browser opens on top of it.
            8 -> { activity.openSocialLink("facebook") }
            9 -> { activity.openSocialLink("twitter") }
            10 -> { activity.openSocialLink("instagram") }

            // ———————————————————————————————————————————————————————————————————————
            // CERRAR MENÚ — Escapamos
            // ———————————————————————————————————————————————————————————————————————
            11 -> {
                // Id 11, used by fake_button, records de_menu as si. It finishes with the
                // slide-out animation for both enter and exit instead of none.
                val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                prefs.edit().putString("de_menu","si").apply()
                activity.finish()
                activity.overridePendingTransition(R.anim.slide_left_out, R.anim.slide_left_out)
            }

            else -> throw NullPointerException()
        }
    }
}
