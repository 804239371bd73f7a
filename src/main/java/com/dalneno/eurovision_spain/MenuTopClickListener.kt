/*
 * Handles the menu's top-level taps: ids 0 to 5 open the six Participa links and ids 6 to 11
 * expand a section's group of sub-buttons. A Participa tap reads the signed-in user from shared
 * preferences and the slot's title and relative path from ParticipaLinks. A guest tapping a slot
 * titled top gets a dialog. Anyone else has the full link stored under link, with es_link set to
 * si, before the article screen starts. Section taps first run the screen callback, which the menu
 * supplies to hide every sub-button, then show or hide the group by checking its first button; id
 * 11 also asks the menu to reload the Participa titles first.
 */
package com.dalneno.eurovision_spain

import android.preference.PreferenceManager
import app.ui.Participa1DialogListener
import app.ui.Participa2DialogListener
import app.ui.Participa3DialogListener
import app.ui.Participa4DialogListener
import app.ui.Participa5DialogListener
import app.ui.Participa6DialogListener
import android.view.View
import android.widget.Button
import org.jetbrains.anko.startActivity

/**
 * ip_data is the base address prefixed to each Participa path, and only the six Participa buttons
 * are given it. screen defaults to a no-op; the section buttons pass the menu's hideAllButtons, so
 * it runs before each group is shown or hidden.
 */
class MenuTopClickListener(val id: Int, val activity: menu, val ip_data: String? = null, val screen : () -> Unit = {}) : View.OnClickListener
{
    override fun onClick(this_view: View?) {

        // Ids 0 to 5 map to slots 1 to 6 of ParticipaLinks and to the dialog listener of the same
        // number; any id above 11 throws.
        when (id) {

            // ———————————————————————————————————————————————————————————————————————
            // PARTICIPA
            // ———————————————————————————————————————————————————————————————————————
            0 -> {
                val prefs0 = PreferenceManager.getDefaultSharedPreferences(activity)
                // A missing usuario key yields the empty string, so a user who never signed in
                // counts the same as one stored as none.
                val usuario = prefs0.getString("usuario", "")
                // The gate applies only when the slot's current title is top in any letter case,
                // such as Top or TOP; other slots open for guests too. Titles come from the
                // server, so which slot is gated can change after refreshParticipaButtons runs.
                if((usuario == "none" || usuario == "") && ParticipaLinks.participa1_title.equals("top",ignoreCase = true)) {
                    val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(activity)
                    dialogBuilder.setTitle("Regístrate o accede con tus datos")
                    dialogBuilder.setMessage("Para crear tus tops tienes que estar registrado y acceder con tus datos")
                    // The dialog has only an OK button, wired to this slot's own listener object.
                    dialogBuilder.setPositiveButton(android.R.string.ok, Participa1DialogListener.INSTANCE)
                    dialogBuilder.show()
                } else {
                    // The link is the dev_api base followed by the slot's relative path, such as
                    // the default Top path appended to whatever dev_api holds.
                    val link = ip_data + ParticipaLinks.participa1_url
                    // es_link is set to si alongside link in the same edit. Both are applied
                    // before the article screen is started, and apply makes them readable at once.
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("link", link).putString("es_link", "si").apply()
                    // The menu finishes before the article screen starts, and the zero transition
                    // suppresses the animation, as in the other menu listener.
                    activity.finish()
                    activity.startActivity<noticia>()
                    activity.overridePendingTransition(0, 0)
                }
            }
            // Slots 2 to 6 repeat the slot 1 logic with their own title, path and dialog listener,
            // so a change to the gate must be made in each branch.
            1 -> {
                val prefs1 = PreferenceManager.getDefaultSharedPreferences(activity)
                val usuario = prefs1.getString("usuario", "")
                if((usuario == "none"  || usuario == "") && ParticipaLinks.participa2_title.equals("top",ignoreCase = true)) {
                    val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(activity)
                    dialogBuilder.setTitle("Regístrate o accede con tus datos")
                    dialogBuilder.setMessage("Para crear tus tops tienes que estar registrado y acceder con tus datos")
                    dialogBuilder.setPositiveButton(android.R.string.ok, Participa2DialogListener.INSTANCE)
                    dialogBuilder.show()
                } else {
                    val link = ip_data + ParticipaLinks.participa2_url
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("link", link).putString(
                        "es_link",
                        "si"
                    ).apply()
                    activity.finish()
                    activity.startActivity<noticia>()
                    activity.overridePendingTransition(0, 0)
                }
            }
            2 -> {
                val prefs2 = PreferenceManager.getDefaultSharedPreferences(activity)
                val usuario = prefs2.getString("usuario", "")
                if((usuario == "none"  || usuario == "") && ParticipaLinks.participa3_title.equals("top",ignoreCase = true)) {
                    val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(activity)
                    dialogBuilder.setTitle("Regístrate o accede con tus datos")
                    dialogBuilder.setMessage("Para crear tus tops tienes que estar registrado y acceder con tus datos")
                    dialogBuilder.setPositiveButton(android.R.string.ok, Participa3DialogListener.INSTANCE)
                    dialogBuilder.show()
                } else {
                    val link = ip_data + ParticipaLinks.participa3_url
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("link", link).putString("es_link", "si").apply()
                    activity.finish()
                    activity.startActivity<noticia>()
                    activity.overridePendingTransition(0, 0)
                }
            }
            3 -> {
                val prefs3 = PreferenceManager.getDefaultSharedPreferences(activity)
                val usuario = prefs3.getString("usuario", "")
                if((usuario == "none"  || usuario == "") && ParticipaLinks.participa4_title.equals("top",ignoreCase = true)) {
                    val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(activity)
                    dialogBuilder.setTitle("Regístrate o accede con tus datos")
                    dialogBuilder.setMessage("Para crear tus tops tienes que estar registrado y acceder con tus datos")
                    dialogBuilder.setPositiveButton(android.R.string.ok, Participa4DialogListener.INSTANCE)
                    dialogBuilder.show()
                } else {
                    val link = ip_data + ParticipaLinks.participa4_url
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("link", link).putString(
                        "es_link",
                        "si"
                    ).apply()
                    activity.finish()
                    activity.startActivity<noticia>()
                    activity.overridePendingTransition(0, 0)
                }
            }
            4 -> {
                val prefs4 = PreferenceManager.getDefaultSharedPreferences(activity)
                val usuario = prefs4.getString("usuario", "")
                if((usuario == "none"  || usuario == "") && ParticipaLinks.participa5_title.equals("top",ignoreCase = true)) {
                    val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(activity)
                    dialogBuilder.setTitle("Regístrate o accede con tus datos")
                    dialogBuilder.setMessage("Para crear tus tops tienes que estar registrado y acceder con tus datos")
                    dialogBuilder.setPositiveButton(android.R.string.ok, Participa5DialogListener.INSTANCE)
                    dialogBuilder.show()
                } else {
                    val link = ip_data + ParticipaLinks.participa5_url
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("link", link).putString("es_link", "si").apply()
                    activity.finish()
                    activity.startActivity<noticia>()
                    activity.overridePendingTransition(0, 0)
                }
            }
            5 -> {
                val prefs5 = PreferenceManager.getDefaultSharedPreferences(activity)
                val usuario = prefs5.getString("usuario", "")
                if((usuario == "none"  || usuario == "") && ParticipaLinks.participa6_title.equals("top",ignoreCase = true)) {
                    val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(activity)
                    dialogBuilder.setTitle("Regístrate o accede con tus datos")
                    dialogBuilder.setMessage("Para crear tus tops tienes que estar registrado y acceder con tus datos")
                    dialogBuilder.setPositiveButton(android.R.string.ok, Participa6DialogListener.INSTANCE)
                    dialogBuilder.show()
                } else {
                    val link = ip_data + ParticipaLinks.participa6_url
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("link", link).putString("es_link", "si").apply()
                    activity.finish()
                    activity.startActivity<noticia>()
                    activity.overridePendingTransition(0, 0)
                }
            }

            // ———————————————————————————————————————————————————————————————————————
            // Apartados
            // ———————————————————————————————————————————————————————————————————————
            6 -> {
                // The visibility check below reads the first button after screen() has run, so it
                // sees whatever state screen() left.
                screen()
                // The first button of each group stands for the whole group: GONE shows all four
                // news sub-buttons, and anything else hides them.
                if(activity.findViewById<Button>(R.id.boton_noticias).visibility==View.GONE) {
                    activity.findViewById<Button>(R.id.boton_noticias).visibility = View.VISIBLE
                    activity.findViewById<Button>(R.id.boton_reportajes).visibility = View.VISIBLE
                    activity.findViewById<Button>(R.id.boton_entrevistas).visibility = View.VISIBLE
                    activity.findViewById<Button>(R.id.boton_preparty).visibility = View.VISIBLE
                } else {
                    activity.findViewById<Button>(R.id.boton_noticias).visibility = View.GONE
                    activity.findViewById<Button>(R.id.boton_reportajes).visibility = View.GONE
                    activity.findViewById<Button>(R.id.boton_entrevistas).visibility = View.GONE
                    activity.findViewById<Button>(R.id.boton_preparty).visibility = View.GONE
                }
            }
            7 -> {
                screen()
                if(activity.findViewById<Button>(R.id.boton_blogs_todos).visibility==View.GONE) {
                    activity.findViewById<Button>(R.id.boton_blogs_todos).visibility = View.VISIBLE
                    activity.findViewById<Button>(R.id.boton_editorial).visibility = View.VISIBLE
                    activity.findViewById<Button>(R.id.boton_es_opina).visibility = View.VISIBLE
                    activity.findViewById<Button>(R.id.boton_columna_eurofan).visibility = View.VISIBLE
                } else {
                    activity.findViewById<Button>(R.id.boton_blogs_todos).visibility = View.GONE
                    activity.findViewById<Button>(R.id.boton_editorial).visibility = View.GONE
                    activity.findViewById<Button>(R.id.boton_es_opina).visibility = View.GONE
                    activity.findViewById<Button>(R.id.boton_preparty).visibility = View.GONE
                }
            }
            8 -> {
                screen()
                // History holds only the two editions buttons; boton_fechas_destacadas belongs to
                // the calendar group below.
                if(activity.findViewById<Button>(R.id.boton_ediciones_esc).visibility==View.GONE) {
                    activity.findViewById<Button>(R.id.boton_ediciones_esc).visibility = View.VISIBLE
                    activity.findViewById<Button>(R.id.boton_ediciones_esc_junior).visibility = View.VISIBLE
                } else {
                    activity.findViewById<Button>(R.id.boton_ediciones_esc).visibility = View.GONE
                    activity.findViewById<Button>(R.id.boton_ediciones_esc_junior).visibility = View.GONE
                }
            }
            9 -> {
                screen()
                // The multimedia group holds the photo galleries, the video channel button and
                // music news.
                if(activity.findViewById<Button>(R.id.boton_galerias_fotos).visibility==View.GONE) {
                    activity.findViewById<Button>(R.id.boton_galerias_fotos).visibility = View.VISIBLE
                    activity.findViewById<Button>(R.id.boton_canal_de_yotube).visibility = View.VISIBLE
                    activity.findViewById<Button>(R.id.boton_novedades_musicales).visibility = View.VISIBLE
                } else {
                    activity.findViewById<Button>(R.id.boton_galerias_fotos).visibility = View.GONE
                    activity.findViewById<Button>(R.id.boton_canal_de_yotube).visibility = View.GONE
                    activity.findViewById<Button>(R.id.boton_novedades_musicales).visibility = View.GONE
                }
            }
            10 -> {
                screen()
                // The calendar group has a single button, so that button is checked and set on its
                // own.
                if(activity.findViewById<Button>(R.id.boton_fechas_destacadas).visibility==View.GONE) {
                    activity.findViewById<Button>(R.id.boton_fechas_destacadas).visibility = View.VISIBLE
                } else {
                    activity.findViewById<Button>(R.id.boton_fechas_destacadas).visibility = View.GONE
                }
            }
            11 -> {
                // The refresh first writes the current ParticipaLinks titles onto the six buttons
                // and queues a network fetch. That response arrives after this handler ends, so
                // its hiding of empty titles can override the VISIBLE set below.
                activity.refreshParticipaButtons()
                screen()
                // All six Participa buttons are shown here whatever their titles, until the fetch
                // response hides any with an empty title.
                if(activity.findViewById<Button>(R.id.boton_participa_1).visibility==View.GONE) {
                    activity.findViewById<Button>(R.id.boton_participa_1).visibility = View.VISIBLE
                    activity.findViewById<Button>(R.id.boton_participa_2).visibility = View.VISIBLE
                    activity.findViewById<Button>(R.id.boton_participa_3).visibility = View.VISIBLE
                    activity.findViewById<Button>(R.id.boton_participa_4).visibility = View.VISIBLE
                    activity.findViewById<Button>(R.id.boton_participa_5).visibility = View.VISIBLE
                    activity.findViewById<Button>(R.id.boton_participa_6).visibility = View.VISIBLE
                } else {
                    activity.findViewById<Button>(R.id.boton_participa_1).visibility = View.GONE
                    activity.findViewById<Button>(R.id.boton_participa_2).visibility = View.GONE
                    activity.findViewById<Button>(R.id.boton_participa_3).visibility = View.GONE
                    activity.findViewById<Button>(R.id.boton_participa_4).visibility = View.GONE
                    activity.findViewById<Button>(R.id.boton_participa_5).visibility = View.GONE
                    activity.findViewById<Button>(R.id.boton_participa_6).visibility = View.GONE
                }
            }

            else -> throw NullPointerException()
        }
    }
}
