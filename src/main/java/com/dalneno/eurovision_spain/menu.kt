/*
 * Builds the app's menu activity: onCreate hides every sub-button, then attaches
 * MenuClickListener, MenuTopClickListener, a search-box key listener and a swipe listener to the
 * views. Navigation state travels through default shared preferences. que_abre holds the last
 * section chosen, which the search box reads to pick a search mode, and link or link_push carry
 * addresses for the article screen. refreshParticipaButtons fills the six Participa buttons from
 * ParticipaLinks, then replaces those values with the portal's answer. onResume redirects to the
 * article screen whenever a pushed link is waiting, and openSocialLink opens external profiles in
 * their apps or a browser.
 */
package com.dalneno.eurovision_spain

import app.ui.SwipeTouchListener
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import app.net.volley.StringRequest
import com.android.volley.toolbox.Volley
import org.jetbrains.anko.browse
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.json.JSONObject

/**
 * The lowercase name is the type both click listeners and MenuScreen take as their activity.
 */
class menu : AppCompatActivity() {

    /**
     * Sets the button texts from the shared ParticipaLinks values at once, then queues a GET whose
     * response overwrites those values and the texts again. It is called from onCreate and each
     * time the Participa section is tapped. It never makes a button visible; it only hides those
     * whose new title is empty.
     */
    fun refreshParticipaButtons() {
        findViewById<Button>(R.id.boton_participa_1).text = ParticipaLinks.participa1_title
        findViewById<Button>(R.id.boton_participa_2).text = ParticipaLinks.participa2_title
        findViewById<Button>(R.id.boton_participa_3).text = ParticipaLinks.participa3_title
        findViewById<Button>(R.id.boton_participa_4).text = ParticipaLinks.participa4_title
        findViewById<Button>(R.id.boton_participa_5).text = ParticipaLinks.participa5_title
        findViewById<Button>(R.id.boton_participa_6).text = ParticipaLinks.participa6_title

        val colaJson = Volley.newRequestQueue(this)
        val JSONrequest = StringRequest(Request.Method.GET, "https://portal.example/wp-json/custom/v1/participa_app",
                Response.Listener<String> { response ->
                    var resp = "{\"lista\":$response}"
                    // The first parse is only a check. On any failure the user sees a toast and
                    // the body is replaced by an empty lista, which makes the handler return below
                    // without touching the buttons.
                    try { JSONObject(resp) } catch (e: Exception) { toast("Hai problemas con el servidor, inténtalo en unos minutos")
                        resp ="{\"lista\":[]}" }
                    var jsonResponse = JSONObject(resp)
                    val jsonMainNode = jsonResponse.getJSONArray("lista")
                    val lengthJsonArr = jsonMainNode.length()
                    // Sin elementos no hay datos que mostrar
                    if (lengthJsonArr == 0) return@Listener
                    // Only the first element is read, and further elements are ignored. getString
                    // throws JSONException when one of the twelve keys is missing, so slots
                    // assigned before that key keep their new values.
                    val jsonChildNode = jsonMainNode.getJSONObject(0)

                    // The shared object is updated before the texts, so MenuTopClickListener uses
                    // the new titles and paths for every later tap.
                    ParticipaLinks.participa1_title = jsonChildNode.getString("participa_1_t")
                    ParticipaLinks.participa1_url = jsonChildNode.getString("url_participa_1")
                    ParticipaLinks.participa2_title = jsonChildNode.getString("participa_2_t")
                    ParticipaLinks.participa2_url = jsonChildNode.getString("url_participa_2")
                    ParticipaLinks.participa3_title = jsonChildNode.getString("participa_3_t")
                    ParticipaLinks.participa3_url = jsonChildNode.getString("url_participa_3")
                    ParticipaLinks.participa4_title = jsonChildNode.getString("participa_4_t")
                    ParticipaLinks.participa4_url = jsonChildNode.getString("url_participa_4")
                    ParticipaLinks.participa5_title = jsonChildNode.getString("participa_5_t")
                    ParticipaLinks.participa5_url = jsonChildNode.getString("url_participa_5")
                    ParticipaLinks.participa6_title = jsonChildNode.getString("participa_6_t")
                    ParticipaLinks.participa6_url = jsonChildNode.getString("url_participa_6")

                    findViewById<Button>(R.id.boton_participa_1).text = ParticipaLinks.participa1_title
                    findViewById<Button>(R.id.boton_participa_2).text = ParticipaLinks.participa2_title
                    findViewById<Button>(R.id.boton_participa_3).text = ParticipaLinks.participa3_title
                    findViewById<Button>(R.id.boton_participa_4).text = ParticipaLinks.participa4_title
                    findViewById<Button>(R.id.boton_participa_5).text = ParticipaLinks.participa5_title
                    findViewById<Button>(R.id.boton_participa_6).text = ParticipaLinks.participa6_title

                    // An empty title marks an unused slot, and its button is set to GONE. Nothing
                    // here sets VISIBLE, so a slot refilled later stays hidden until the Participa
                    // section is tapped again.
                    if(ParticipaLinks.participa1_title=="") { findViewById<Button>(R.id.boton_participa_1).visibility= View.GONE}
                    if(ParticipaLinks.participa2_title=="") { findViewById<Button>(R.id.boton_participa_2).visibility= View.GONE}
                    if(ParticipaLinks.participa3_title=="") { findViewById<Button>(R.id.boton_participa_3).visibility= View.GONE}
                    if(ParticipaLinks.participa4_title=="") { findViewById<Button>(R.id.boton_participa_4).visibility= View.GONE}
                    if(ParticipaLinks.participa5_title=="") { findViewById<Button>(R.id.boton_participa_5).visibility= View.GONE}
                    if(ParticipaLinks.participa6_title=="") { findViewById<Button>(R.id.boton_participa_6).visibility= View.GONE}

                    },
                NoOpErrorListener)

        // Each attempt has a 10 second timeout, with Volley's default retry count and backoff
        // multiplier. Errors go to NoOpErrorListener, so a failed fetch silently keeps the current
        // titles and paths.
        JSONrequest.retryPolicy = DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        colaJson.add(JSONrequest)
    }

    // Para hacer refresh del link de notificaciones.
    override fun onResume() {
        super.onResume()

        // A non-empty link_push moves into link and is cleared in the same edit, so the redirect
        // happens once per pushed link. The menu finishes before the article screen starts.
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val este_intent = prefs.getString("link_push","")
        if(este_intent!="") {
            finish()
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("link",este_intent).putString("link_push","").apply()
            startActivity<noticia>()
        }
    }

    /**
     * The layout must be set before refreshParticipaButtons and every findViewById call.
     * hideAllButtons runs before the listeners are attached, so the menu opens with every
     * sub-button collapsed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)

        refreshParticipaButtons()

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // dev_api overrides the base address that Participa links start from; without it the
        // built-in default is used.
        val ip_data = prefs.getString("dev_api","https://api.portal.example")

        this@menu.window.statusBarColor = Color.BLACK

        // ———————————————————————————————————————————————————————————————————————
        // Escondemos todos los botones
        // ———————————————————————————————————————————————————————————————————————

        val hideAllButtons : () -> Unit = {
            findViewById<Button>(R.id.boton_noticias).visibility = View.GONE
            findViewById<Button>(R.id.boton_reportajes).visibility = View.GONE
            findViewById<Button>(R.id.boton_entrevistas).visibility = View.GONE
            findViewById<Button>(R.id.boton_preparty).visibility = View.GONE
            findViewById<Button>(R.id.boton_blogs_todos).visibility = View.GONE
            findViewById<Button>(R.id.boton_editorial).visibility = View.GONE
            findViewById<Button>(R.id.boton_es_opina).visibility = View.GONE
            findViewById<Button>(R.id.boton_columna_eurofan).visibility = View.GONE
            findViewById<Button>(R.id.boton_ediciones_esc).visibility = View.GONE
            findViewById<Button>(R.id.boton_ediciones_esc_junior).visibility = View.GONE
            findViewById<Button>(R.id.boton_galerias_fotos).visibility = View.GONE
            findViewById<Button>(R.id.boton_canal_de_yotube).visibility = View.GONE
            findViewById<Button>(R.id.boton_novedades_musicales).visibility = View.GONE
            findViewById<Button>(R.id.boton_fechas_destacadas).visibility = View.GONE
            findViewById<Button>(R.id.boton_participa_1).visibility = View.GONE
            findViewById<Button>(R.id.boton_participa_2).visibility = View.GONE
            findViewById<Button>(R.id.boton_participa_3).visibility = View.GONE
            findViewById<Button>(R.id.boton_participa_4).visibility = View.GONE
            findViewById<Button>(R.id.boton_participa_5).visibility = View.GONE
            findViewById<Button>(R.id.boton_participa_6).visibility = View.GONE
        }

        // The same lambda, which sets all twenty sub-buttons to GONE, is handed to the section
        // buttons as their screen callback, so opening any section first collapses every group.
        hideAllButtons()

        // ———————————————————————————————————————————————————————————————————————
        // Listener táctil del menú
        // ———————————————————————————————————————————————————————————————————————
        findViewById<NestedScrollView>(R.id.caja_menu).setOnTouchListener(MenuScreen(this))

        // ———————————————————————————————————————————————————————————————————————
        // Botón fantasma para cerrar el menú
        // ———————————————————————————————————————————————————————————————————————
        findViewById<Button>(R.id.fake_button).setOnClickListener (MenuClickListener(11, this))

        // ———————————————————————————————————————————————————————————————————————
        // ACTUALIDAD
        // ———————————————————————————————————————————————————————————————————————
        findViewById<Button>(R.id.boton_noticias).setOnClickListener (MenuClickListener(12, this))
        // Ids 12 to 17 are the news entries in MenuClickListener. Galleries (16) and music news
        // (17) sit in the multimedia group but still open the news screen.
        findViewById<Button>(R.id.boton_reportajes).setOnClickListener (MenuClickListener(13, this))
        findViewById<Button>(R.id.boton_entrevistas).setOnClickListener (MenuClickListener(14, this))
        findViewById<Button>(R.id.boton_preparty).setOnClickListener (MenuClickListener(15, this))
        findViewById<Button>(R.id.boton_galerias_fotos).setOnClickListener (MenuClickListener(16, this))
        findViewById<Button>(R.id.boton_novedades_musicales).setOnClickListener (MenuClickListener(17, this))

        // ———————————————————————————————————————————————————————————————————————
        // BLOGS
        // ———————————————————————————————————————————————————————————————————————
        findViewById<Button>(R.id.boton_blogs_todos).setOnClickListener (MenuClickListener(0, this))
        // Ids 0 to 3 open the blogs screen, from all blogs to the three columns.
        findViewById<Button>(R.id.boton_editorial).setOnClickListener (MenuClickListener(1, this))
        findViewById<Button>(R.id.boton_es_opina).setOnClickListener (MenuClickListener(2, this))
        findViewById<Button>(R.id.boton_columna_eurofan).setOnClickListener (MenuClickListener(3, this))

        // ———————————————————————————————————————————————————————————————————————
        // PARTICIPA
        // ———————————————————————————————————————————————————————————————————————
        findViewById<Button>(R.id.boton_participa_1).setOnClickListener(MenuTopClickListener(0, this, ip_data))
        // Participa buttons use MenuTopClickListener ids 0 to 5 and receive ip_data as the base
        // for their links; no other button receives it.
        findViewById<Button>(R.id.boton_participa_2).setOnClickListener(MenuTopClickListener(1, this, ip_data))
        findViewById<Button>(R.id.boton_participa_3).setOnClickListener(MenuTopClickListener(2, this, ip_data))
        findViewById<Button>(R.id.boton_participa_4).setOnClickListener(MenuTopClickListener(3, this, ip_data))
        findViewById<Button>(R.id.boton_participa_5).setOnClickListener(MenuTopClickListener(4, this, ip_data))
        findViewById<Button>(R.id.boton_participa_6).setOnClickListener(MenuTopClickListener(5, this, ip_data))

        // ———————————————————————————————————————————————————————————————————————
        // HISTORIA
        // ———————————————————————————————————————————————————————————————————————
        findViewById<Button>(R.id.boton_ediciones_esc).setOnClickListener (MenuClickListener(4, this))
        // Ids 4 to 6 open the history screen; the highlighted-dates button sits in the calendar
        // group.
        findViewById<Button>(R.id.boton_ediciones_esc_junior).setOnClickListener (MenuClickListener(5, this))
        findViewById<Button>(R.id.boton_fechas_destacadas).setOnClickListener (MenuClickListener(6, this))

        // ———————————————————————————————————————————————————————————————————————
        // BUSCADOR
        // ———————————————————————————————————————————————————————————————————————
        findViewById<EditText>(R.id.buscar_menu).setOnKeyListener(object : View.OnKeyListener {
            // Enter produces both a down and an up event, and only ACTION_UP runs the search, so
            // one press searches once. Returning true consumes that event. Other keys return
            // false, so the EditText still handles normal typing.
            override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.action == KeyEvent.ACTION_UP) {
                        val prefs = PreferenceManager.getDefaultSharedPreferences(this@menu)
                        // que_abre holds the last section opened from the menu; when it is
                        // missing, it defaults to Actualidad.
                        val que_abre = prefs.getString("que_abre","Actualidad")

                        val palabra = findViewById<EditText>(R.id.buscar_menu).text.toString()
                        val prefs2 = PreferenceManager.getDefaultSharedPreferences(this@menu)
                        // The search word is saved before the branch, so it is stored even when
                        // the current section has no search.
                        prefs2.edit().putString("palabra", palabra).apply()

                        // Each group maps both its sections and its own search label to one search
                        // mode, so searching again from a results screen keeps the same mode. For
                        // example, E-S Opina and Búsqueda en Columnas both give Búsqueda en
                        // Columnas and open the blogs screen.
                        if(que_abre == "" || que_abre == "Actualidad" || que_abre == "Reportajes" || que_abre == "Entrevistas" || que_abre == "PrePartyES" || que_abre == "Búsqueda en Actualidad") {
                            PreferenceManager.getDefaultSharedPreferences(this@menu).edit().putString("que_abre","Búsqueda en Actualidad").apply()
                            finish()
                            startActivity<MainActivity>()
                        } else if(que_abre == "Ediciones ESC" || que_abre == "Búsqueda en ESC") {
                            PreferenceManager.getDefaultSharedPreferences(this@menu).edit().putString("que_abre","Búsqueda en ESC").apply()
                            finish()
                            startActivity<historia>()
                        } else if(que_abre == "Ediciones ESC Junior" || que_abre == "Búsqueda en ESC Junior") {
                            PreferenceManager.getDefaultSharedPreferences(this@menu).edit().putString("que_abre","Búsqueda en ESC Junior").apply()
                            finish()
                            startActivity<historia>()
                        } else if(que_abre == "Blogs" || que_abre == "Búsqueda en Blogs") {
                            PreferenceManager.getDefaultSharedPreferences(this@menu).edit().putString("que_abre","Búsqueda en Blogs").apply()
                            finish()
                            startActivity<blogs>()
                        } else if(que_abre == "Editorial" || que_abre == "E-S Opina" || que_abre == "Columna Eurofán" || que_abre == "Búsqueda en Columnas") {
                            PreferenceManager.getDefaultSharedPreferences(this@menu).edit().putString("que_abre","Búsqueda en Columnas").apply()
                            finish()
                            startActivity<blogs>()
                        } else {
                            // Sections with no search, such as Galerías de fotos or Fechas
                            // destacadas, leave que_abre unchanged and keep the menu open with a
                            // toast naming the section.
                            Toast.makeText(this@menu, "$que_abre no tiene buscador. Prueba con otro apartado y repite la búsqueda ", Toast.LENGTH_LONG).show()
                        }

                        // Escondemos el teclado
                        val activity = this@menu
                        // The keyboard is hidden in every case, including the toast branch where
                        // the menu stays open.
                        val focusedView = activity.currentFocus
                        if (focusedView != null) {
                            val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            inputMethodManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
                        }
                        // This soft input mode also keeps the keyboard hidden when the window
                        // regains focus.
                        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                        overridePendingTransition(0, 0)
                        return true
                    }
                }
                return false
            }
        })

        // ———————————————————————————————————————————————————————————————————————
        // ENLACES EXTERNOS
        // ———————————————————————————————————————————————————————————————————————

        findViewById<Button>(R.id.boton_canal_de_yotube).setOnClickListener (MenuClickListener(7, this))

        // MenuClickListener ids 7 to 10 call back into openSocialLink on this activity; the
        // channel button above uses 7.
        findViewById<ImageView>(R.id.boton_facebook).setOnClickListener (MenuClickListener(8, this))
        findViewById<ImageView>(R.id.boton_twitter).setOnClickListener (MenuClickListener(9, this))
        findViewById<ImageView>(R.id.boton_instagram).setOnClickListener (MenuClickListener(10, this))


        // ———————————————————————————————————————————————————————————————————————
        // APARTADOS
        // ———————————————————————————————————————————————————————————————————————
        findViewById<Button>(R.id.boton_actualidad).setOnClickListener (MenuTopClickListener(6, this, screen = hideAllButtons))
        // Section headers get MenuTopClickListener ids 6 to 11, with hideAllButtons as their
        // screen callback and no ip_data.
        findViewById<Button>(R.id.boton_blogs).setOnClickListener (MenuTopClickListener(7, this, screen = hideAllButtons))
        findViewById<Button>(R.id.boton_historia).setOnClickListener (MenuTopClickListener(8, this, screen = hideAllButtons))
        findViewById<Button>(R.id.boton_multimedia).setOnClickListener (MenuTopClickListener(9, this, screen = hideAllButtons))
        findViewById<Button>(R.id.boton_calendario).setOnClickListener (MenuTopClickListener(10, this, screen = hideAllButtons))
        findViewById<Button>(R.id.boton_participa).setOnClickListener (MenuTopClickListener(11, this, screen = hideAllButtons))
    }

    /**
     * Opens one of four profiles by name, and any other string does nothing. Unlike the other menu
     * actions, the menu is not finished.
     */
    fun openSocialLink(que : String) {
        if(que == "youtube") {
            val youtubepage="https://www.youtube.com/user/EXAMPLECHANNEL"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(youtubepage))
            intent.setComponent(ComponentName("com.google.android.youtube", "com.google.android.youtube.PlayerActivity"))
            val packageManager = this.packageManager
            // With an explicit component, the query is empty when that activity is not installed,
            // and the page URL goes to browse instead.
            val list = packageManager.queryIntentActivities(intent, 0)
            if (list.size > 0) { startActivity(intent) }
            else { browse(youtubepage) }
        }

        if(que == "instagram") {
            val uri = "https://www.instagram.com/_u/examplechannel/"
            // The Instagram branch uses setPackage instead of a component, so a missing app
            // surfaces as ActivityNotFoundException. The same profile then opens through a plain
            // view intent with no package set.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            intent.setPackage("com.instagram.android")
            try { startActivity(intent) }
            catch (e: ActivityNotFoundException) { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/examplechannel/"))) }
        }

        if(que == "twitter") {
            val twitterpage="https://twitter.com/examplesite"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(twitterpage))
            // Same approach as the video channel: when the query returns no activity, browse opens
            // the web page instead.
            intent.setComponent(ComponentName( "com.twitter.android", "com.google.android.twitter.PlayerActivity"))
            val packageManager = this.packageManager
            val list = packageManager.queryIntentActivities(intent, 0)
            if (list.size > 0) { startActivity(intent) }
            else { browse(twitterpage) }
        }

        if(que == "facebook") {
            // The fb scheme opens only if an app handles it; any exception from startActivity
            // falls back to the web page.
            try { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"))) }
            catch (ex: Exception) { browse("https://www.facebook.com/examplechannel") }
        }
    }
}

/**
 * The menu's swipe listener: a left swipe closes the menu and keeps the list below as it was.
 */
class MenuScreen(@JvmField val menuActivity: menu) : SwipeTouchListener()

/**
 * Titles and links of the six Participa buttons; the menu replaces them with the portal's.
 */
object ParticipaLinks {
    /**
     * These defaults are shown until the portal answers. A title set to an empty string hides its
     * button, and a title equal to top in any letter case makes its button require a signed-in
     * user.
     */
    var participa1_title = "Top"
    /**
     * Paths are relative; MenuTopClickListener appends them to the dev_api base.
     */
    var participa1_url = "/participa/top/"
    var participa2_title = "Encuestas"
    var participa2_url = "/participa/encuestas/"
    var participa3_title = "Predicciones"
    var participa3_url = "/participa/predicciones/"
    var participa4_title = "Concursos"
    var participa4_url = "/participa/concursos/"
    var participa5_title = "Votaciones"
    var participa5_url = "/participa/votaciones/"
    var participa6_title = "Foro"
    var participa6_url = "/participa/foro/"
}
