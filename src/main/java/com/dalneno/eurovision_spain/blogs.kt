/*
 * Shows a paged list of blog and column posts from a WordPress REST API, and refreshes the stored
 * login, chooses ads and navigates by gestures. onCreate requests no list page. Loading starts
 * from onResume, from pull-to-refresh or from reaching the bottom of the list. loadPage builds the
 * request URL from the que_abre, categoria and palabra preferences, appends each returned post to
 * the shared BlogsState.items list and installs a new NewsAdapter over that whole list. The scroll
 * listener and loadPage share loadingPage, BlogsState.page and ListState.scrollOffset. Reaching
 * the bottom advances the page, and the reply scrolls the rebuilt list back down past the saved
 * offset.
 */
package com.dalneno.eurovision_spain

import app.ui.BlogsItemClickHandler
import app.ui.BlogsState
import app.ui.ClearWordDialogListener
import app.ui.ListState
import app.ui.PostItem
import app.ui.RecyclerTouchListener
import app.ui.RecyclerTouchListener.ItemTouchCallbacks
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import app.net.volley.JsonObjectRequest
import app.net.volley.StringRequest
import com.github.siyamed.shapeimageview.CircularImageView
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.squareup.picasso.Picasso
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import android.graphics.Color
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.net.URLEncoder
import java.util.ArrayList
import java.util.Calendar
import org.json.JSONObject

/**
 * Activity behind the blogs list. Its list contents, page counter, recycler view, layout manager
 * and adapter are kept in BlogsState rather than in fields of this class.
 */
class blogs : AppCompatActivity() {

    // True from a next-page request at the end of the list until its answer, so it is sent once.
    private var loadingPage = false

    /**
     * Only sets things up: the credentials refresh, ads, handlers and avatar. The first page comes
     * from the onResume that follows, unless the de_menu flag is "si".
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blogs)

        var preferencesWeb = PreferenceManager.getDefaultSharedPreferences(this)
        // Sets de_webview to "no" so the onResume after creation reloads the list. A value of "si"
        // there makes onResume skip the reload.
        preferencesWeb.edit().putString("de_webview", "no").apply()

        var apiServer = PreferenceManager.getDefaultSharedPreferences(this)
        // Base URL for the token request. loadPage reads the preference again on each call, so a
        // changed value applies to the next page.
        var dev_api = apiServer.getString("dev_api", "https://api.sitio.example")

        var usuario: String?
        usuario = ""
        var preferenciasUsuario  = PreferenceManager.getDefaultSharedPreferences(this)
        usuario = preferenciasUsuario.getString("usuario", "")

        var contrasena: String?
        contrasena = ""
        var preferencesContrasena  = PreferenceManager.getDefaultSharedPreferences(this)
        contrasena = preferencesContrasena.getString("contrasena", "")

        //objeto json para enviar al servidor y hacer conexion login
        val jsonParams = JSONObject()
        jsonParams.put("username", usuario)
        jsonParams.put("password", contrasena)

        //enlace al servidor
        val url = "$dev_api/wp-json/jwt-auth/v1/token"

        //aqui ejecuta la peticion al servidor
        val queue = Volley.newRequestQueue(this)
        // Posts the saved credentials to the JWT token endpoint and, when the reply reports
        // success, rewrites the stored profile. The error listener is empty, so a failed request
        // leaves the stored profile as it was.
        val request = JsonObjectRequest(Request.Method.POST, url, jsonParams,
                Response.Listener<JSONObject> { result ->
                    var error = result.toString().replace("}","").replace("{","")
                    // Reads the success flag from the reply's printed text. For a reply printed as
                    // {"success":true,"data":{...}}, removing braces and newlines and taking the
                    // text before the first comma gives "success":true. Dropping quotes, tabs and
                    // the success: prefix then leaves true. This only matches when success is the
                    // first key printed.
                    error = error.replace("\n","")
                    try {
                        val errorSplit = error.split(",")
                        val ErrorT0 = errorSplit[0].replace("\"","")
                        val ErrorT00 = ErrorT0.replace("\t","")
                        val errorSub0 = ErrorT00.replace("success:","")
                        val errorSub = errorSub0.replace("\"","")

                        if (errorSub=="true") {
                            // Each getString below throws if its key is missing. The catch then
                            // skips the whole preference write, because the write comes after all
                            // the reads.
                            val res = result!!.getJSONObject("data")
                            val user_id = res.getString("user_id").toString()
                            val user_name = res.getString("user_login").toString()
                            val user_ndc = res.getString("user_nicename").toString()
                            val user_email = res.getString("user_email").toString()
                            val user_date = res.getString("user_date").toString()
                            val avatar = res.getString("avatar").toString()
                            val club = res.getString("club").toString()
                            // Only a club value of exactly "false" is stored as "false". Any other
                            // value, an empty string for example, is stored as "true".
                            var capitalClub = "true"
                            if ((club)=="true") capitalClub = "true"
                            if ((club)=="false") capitalClub = "false"

                            // Stores the refreshed profile. The token key receives the user id,
                            // and both the avatar setup and the avatar click below treat an empty
                            // token as logged out.
                            PreferenceManager.getDefaultSharedPreferences(this@blogs).edit()
                                .putString("usuario", usuario)
                                .putString("contrasena", contrasena)
                                .putString("id", user_id)
                                .putString("email", user_email)
                                .putString("nick", user_name)
                                .putString("name", user_ndc)
                                .putString("token", user_id)
                                .putString("rol", user_date)
                                .putString("avatar", avatar)
                                .putString("club", capitalClub)
                                .apply()

                            //Actualizar el valor
                            val sharedPref = PreferenceManager.getDefaultSharedPreferences(this@blogs)
                            // Clears the current picture, then loads the new avatar URL into the
                            // same view. The border colour follows the club value in the reply,
                            // and a value other than "true" or "false" leaves the colour
                            // unchanged.
                            findViewById<CircularImageView>(R.id.boton_avatar_blogs).setImageResource(0)
                            Picasso.get().load(sharedPref.getString("avatar","")).into(findViewById<CircularImageView>(R.id.boton_avatar_blogs),null)
                            if (club=="true") {findViewById<CircularImageView>(R.id.boton_avatar_blogs).setBorderColor(getResources().getColor(R.color.color_socio))}
                            if (club=="false") {findViewById<CircularImageView>(R.id.boton_avatar_blogs).setBorderColor(getResources().getColor(R.color.color_usuario))}
                        }

                    } catch (ex: Exception) {
                        // una respuesta con otro formato se ignora
                    }
                },
                Response.ErrorListener { }
        )

        // Allows 10 seconds per attempt, with Volley's default retry count and backoff multiplier.
        request.retryPolicy = DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )

        queue.add(request)


        var club: String?
        club = ""
        var preferenciasClub  = PreferenceManager.getDefaultSharedPreferences(this)
        // Read once, here. The ad choice below and the scroll listener both use this value, so a
        // club value later written by the login reply does not reach them until the activity is
        // created again.
        club = preferenciasClub.getString("club", "false")

        // anuncios
        val view_publicidad_blogs = findViewById<AdView>(R.id.adView_blogs)

        // Initialises the ads SDK with an empty completion listener.
        MobileAds.initialize(this) {}

        val adRequest = AdRequest.Builder().build()

        // Only a club value of "false" requests an ad. Any other value, "true" included, loads
        // none and picks the other back-to-top button.
        if (club =="false"){
            findViewById<Button>(R.id.boton_arriba_publicidad_blogs).visibility = View.VISIBLE
            findViewById<Button>(R.id.boton_arriba_blogs).visibility = View.GONE

            view_publicidad_blogs.loadAd(adRequest)
        }else {
            findViewById<Button>(R.id.boton_arriba_publicidad_blogs).visibility = View.GONE
            findViewById<Button>(R.id.boton_arriba_blogs).visibility = View.VISIBLE
        }

        // inical page =1
        BlogsState.page = 1
        // BlogsState is shared state, so a new instance starts from page 1 with an empty list
        // instead of items left from an earlier instance.
        BlogsState.items.clear()

        // swipeContainer es el nombre del layout de refresco
        val swipeContainer = findViewById<SwipeRefreshLayout>(R.id.swipeContainer_view_blogs)

        //accion del refresco carga la funcion loadPage con al página uno
        swipeContainer.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            // Pull-to-refresh drops the row views and asks for page 1. loadPage empties the shared
            // items at once and refills them only when the reply arrives.
            override fun onRefresh() {
                // Local helper that only assigns isRefreshing. It lets the spinner be stopped with
                // a call right after the request is queued. loadPage shows its own progress bar
                // until the reply comes.
                fun SwipeRefreshLayout.isRefreshing(newValue: Boolean) {
                    this.isRefreshing = newValue
                }
                findViewById<RecyclerView>(R.id.view_blogs).removeAllViews()
                BlogsState.page = 1
                loadPage((BlogsState.page).toString())
                findViewById<SwipeRefreshLayout>(R.id.swipeContainer_view_blogs).isRefreshing(false)
            }
        })
        // Configure the refreshing colors
        findViewById<SwipeRefreshLayout>(R.id.swipeContainer_view_blogs).setColorSchemeResources(
                android.R.color.holo_red_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        )

        // recupera posicion del scroll
        val vto = findViewById<RecyclerView>(R.id.view_blogs)
        // Runs on every scroll change in the view tree. It saves the current offset, hides the
        // header controls once the list has left its top, shows a back-to-top button past 100 px
        // and requests the next page at the bottom.
        vto.getViewTreeObserver().addOnScrollChangedListener(object : android.view.ViewTreeObserver.OnScrollChangedListener {
            override fun onScrollChanged() {
                ListState.scrollOffset = findViewById<RecyclerView>(R.id.view_blogs).computeVerticalScrollOffset()
                Log.i("donde esta", (ListState.scrollOffset).toString())

                // An offset of 0 means the list is at its top. Any positive offset hides the
                // avatar, the menu icon and the header button together.
                if ((ListState.scrollOffset)>0){
                    findViewById<CircularImageView>(R.id.boton_avatar_blogs).visibility = View.GONE
                    findViewById<ImageView>(R.id.boton_menu_inicio_blogs).visibility = View.GONE
                    findViewById<Button>(R.id.boton_fake_noticias_blogs).visibility = View.GONE


                }else{
                    findViewById<CircularImageView>(R.id.boton_avatar_blogs).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.boton_menu_inicio_blogs).visibility = View.VISIBLE
                    findViewById<Button>(R.id.boton_fake_noticias_blogs).visibility = View.VISIBLE
                }

                findViewById<Button>(R.id.boton_arriba_blogs).visibility = View.GONE
                findViewById<Button>(R.id.boton_arriba_publicidad_blogs).visibility = View.GONE

                // Offsets are in pixels. Past 100 px, the back-to-top button matching club is
                // shown. A club value other than "true" or "false" leaves both hidden, because
                // the two lines above cleared them first.
                if ((ListState.scrollOffset)>100) {
                    if (club=="true") {
                        findViewById<Button>(R.id.boton_arriba_blogs).visibility = View.VISIBLE
                        findViewById<Button>(R.id.boton_arriba_publicidad_blogs).visibility = View.GONE
                    }


                    if (club=="false") {
                        findViewById<Button>(R.id.boton_arriba_blogs).visibility = View.GONE
                        findViewById<Button>(R.id.boton_arriba_publicidad_blogs).visibility = View.VISIBLE

                    }

                } else {
                    findViewById<Button>(R.id.boton_arriba_blogs).visibility = View.GONE
                    findViewById<Button>(R.id.boton_arriba_publicidad_blogs).visibility = View.GONE
                }

                // canScrollVertically(1) is false once the list is at its bottom. Every
                // scroll-change event that finds it there advances BlogsState.page and requests
                // that page.
                // While that page has not answered, loadingPage holds the events back.
                if (!findViewById<RecyclerView>(R.id.view_blogs).canScrollVertically(1)) {
                    if (loadingPage) return
                    loadingPage = true
                    // This is the offset that loadPage scrolls back past once the new page's
                    // adapter is in place.
                    ListState.scrollOffset = findViewById<RecyclerView>(R.id.view_blogs).computeVerticalScrollOffset()
                    Log.i("donde get", (ListState.scrollOffset).toString())
                    BlogsState.page++
                    loadPage((BlogsState.page).toString())
                } }
        })

        // Swipe para activacion de objeto
        findViewById<RecyclerView>(R.id.view_blogs).addOnItemTouchListener(
                RecyclerTouchListener(
                        this,
                        findViewById<RecyclerView>(R.id.view_blogs),
                        object : ItemTouchCallbacks{
                            // Tapping a row hides the ad and opens noticia with a slide-in
                            // animation. The row position is not used here.
                            override fun onItemClick(view: View, position: Int){
                                findViewById<AdView>(R.id.adView_blogs).setVisibility(View.INVISIBLE)

                                this@blogs.startActivity<noticia>()
                                this@blogs.overridePendingTransition(
                                        R.anim.slide_left_in,
                                        R.anim.slide_left_out
                                )
                            }

                            // A left swipe sets que_abre to Actualidad with an empty categoria,
                            // closes this activity and opens MainActivity without a transition.
                            override fun onSwipeLeft(view: View,position: Int){
                                var sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this@blogs)
                                sharedPreferences.edit().putString("que_abre", "Actualidad").putString("categoria", "").apply()

                                finish()
                                this@blogs.startActivity<MainActivity>()

                                overridePendingTransition(0, 0)
                            }

                            // A right swipe hides the ad and opens menu, the same screen the menu
                            // icon opens.
                            override fun onSwipeRight(view: View,position: Int){
                                findViewById<AdView>(R.id.adView_blogs).setVisibility(View.GONE)

                                this@blogs.startActivity<menu>()
                                this@blogs.overridePendingTransition(
                                        R.anim.slide_right_out,
                                        R.anim.slide_left_out
                                )
                            }

                        })
        )

        // cambia color de la barra de estado
        window.setStatusBarColor(Color.BLACK)

        // Volley delivers the login reply later on the main thread. This setup therefore shows the
        // avatar stored by an earlier session, and the reply handler above may replace it
        // afterwards.
        val sharedPref =  PreferenceManager.getDefaultSharedPreferences(this)
        val token = sharedPref.getString("token", "")

        val preferencesUser = PreferenceManager.getDefaultSharedPreferences(this)
        val userN = preferencesUser.getString("nick", "")

         val preferencesClub = PreferenceManager.getDefaultSharedPreferences(this)
        var userC = preferencesClub.getString("club", "false")

        val sharedPrefA =  PreferenceManager.getDefaultSharedPreferences(this)
        val userA= sharedPrefA.getString("avatar", "")

        // An empty token means no stored login. The avatar keeps its default image and gets a
        // white border.
        if (token =="") {
            findViewById<CircularImageView>(R.id.boton_avatar_blogs).setBorderColor(getResources().getColor(R.color.blanco))
        }else {
            Picasso.get().load(userA).into(findViewById<CircularImageView>(R.id.boton_avatar_blogs),null)
            if (userC =="true"){findViewById<CircularImageView>(R.id.boton_avatar_blogs).setBorderColor(getResources().getColor(R.color.color_socio))}
            if (userC =="false") {findViewById<CircularImageView>(R.id.boton_avatar_blogs).setBorderColor(getResources().getColor(R.color.color_usuario))}
        }

        findViewById<Button>(R.id.boton_arriba_blogs).setOnClickListener {
            findViewById<RecyclerView>(R.id.view_blogs).smoothScrollToPosition(0)
        }

        findViewById<Button>(R.id.boton_arriba_publicidad_blogs).setOnClickListener {
            findViewById<RecyclerView>(R.id.view_blogs).smoothScrollToPosition(0)
        }

        // The token is read when the avatar is clicked. A login that finished after creation
        // therefore opens configuracion instead of login.
        findViewById<CircularImageView>(R.id.boton_avatar_blogs).setOnClickListener {
            var sharedPreferencesN = PreferenceManager.getDefaultSharedPreferences(this)
            var nick = sharedPreferencesN.getString("token", "")

            if (nick==""){
                this@blogs.startActivity<login>()

            }else{
                this@blogs.startActivity<configuracion>()
            }
            overridePendingTransition(
                    R.anim.slide_left_in,
                    R.anim.slide_left_out
            )
        }

        findViewById<ImageView>(R.id.boton_menu_inicio_blogs).setOnClickListener {
            findViewById<AdView>(R.id.adView_blogs).setVisibility(View.GONE)
            this@blogs.startActivity<menu>()
            overridePendingTransition(
                    R.anim.slide_derecha_a_izquierda,
                    R.anim.slide_derecha_a_izquierda
            )
        }


        // Both back-to-top buttons start hidden, which overrides the choice made earlier in
        // onCreate. The scroll listener shows one again once the list passes 100 px.
        findViewById<Button>(R.id.boton_arriba_blogs).visibility = View.GONE
        findViewById<Button>(R.id.boton_arriba_publicidad_blogs).visibility = View.GONE

    }

    /**
     * Runs after onCreate and on every return to this screen. It first opens a pending push link,
     * then reloads page 1 unless de_menu or de_webview is "si", and finally resets the flags to
     * "no". Each skip therefore applies to one return only.
     */
    override fun onResume() {
        super.onResume()

        findViewById<AdView>(R.id.adView_blogs).setVisibility(View.VISIBLE)

        var preferencesLink = PreferenceManager.getDefaultSharedPreferences(this)
        var link_push_local = preferencesLink.getString("link_push", "")
        // A non-empty link_push is copied to link, and link_push and titulo are cleared. The
        // pushed article is then opened in noticia once, not again on the next resume.
        if (link_push_local !=""){
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("link", link_push_local).putString("link_push", "").putString("titulo", "").apply()
            this@blogs.startActivity<noticia>()
        }

        var preferencesTest = PreferenceManager.getDefaultSharedPreferences(this)
        var testPaso = preferencesTest.getString("de_menu", "no")
        // When de_menu is "si", nothing is reset and de_webview keeps its value until a later
        // return without that flag.
        if (testPaso != "si") {
            BlogsState.page = 1
            var preferencesWeb = PreferenceManager.getDefaultSharedPreferences(this)
            var testWeb = preferencesWeb.getString("de_webview", "no")
            if (testWeb != "si") {
                // loadPage("1") clears items synchronously and fills them only when the response
                // arrives. The clear below therefore runs before any new items are added.
                findViewById<RecyclerView>(R.id.view_blogs).removeAllViews()
                loadPage((BlogsState.page).toString())
                BlogsState.items.clear()
                // Puts the list and the header controls back in their top-of-list state, matching
                // the offset-0 branch of the scroll listener.
                findViewById<RecyclerView>(R.id.view_blogs).scrollTo(0,0)
                findViewById<Button>(R.id.boton_fake_noticias_blogs).visibility = View.VISIBLE
                findViewById<CircularImageView>(R.id.boton_avatar_blogs).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.boton_menu_inicio_blogs).visibility = View.VISIBLE
            }
            var preferencesWebOk = PreferenceManager.getDefaultSharedPreferences(this)
            preferencesWebOk.edit().putString("de_webview", "no").apply()
        }
        var preferencesTestOk = PreferenceManager.getDefaultSharedPreferences(this)
        preferencesTestOk.edit().putString("de_menu", "no").apply()
    }

    // *********************************************LoadPage********************************************************************************
    //descargar paginas
    fun loadPage(pagina_blogs: String) {
        // pagina_blogs must be a decimal page number, because the reply handler parses it. The
        // progress bar shown here is hidden again by either the reply handler or the error
        // handler.
        findViewById<ProgressBar>(R.id.progressBar_blogs).visibility = View.VISIBLE

        // genera la fecha para refrescar la aplicacion
        val dateHela = Calendar.getInstance()
        // Calendar.MONTH counts from 0, so the first month appears as 0 in the stamp, and no field
        // is zero-padded. The stamp is sent as the refrescar parameter and changes every second,
        // so requests made a second or more apart never share a URL.
        val año_refrescar = dateHela.get(Calendar.YEAR)
        val mes_refrescar = dateHela.get(Calendar.MONTH)
        val dia_refrescar = dateHela.get(Calendar.DAY_OF_MONTH)
        val hora_refrescar = dateHela.get(Calendar.HOUR_OF_DAY)
        val minuto_refrescar = dateHela.get(Calendar.MINUTE)
        val segundo_refrescar = dateHela.get(Calendar.SECOND)

        // crea el mensaje con la fecha y hora que lo adjunta al servidor
        val timeStaHela = "$año_refrescar-$mes_refrescar-$dia_refrescar-$hora_refrescar-$minuto_refrescar-$segundo_refrescar"

        // Page 1 empties the shared list so that its reply replaces the posts shown. Later pages
        // append to the list.
        if (pagina_blogs=="1"){
            BlogsState.items.clear()
        }

        var apiServer = PreferenceManager.getDefaultSharedPreferences(this)
        var dev_api = apiServer.getString("dev_api", "https://api.sitio.example")

        var sharedPrefId =  PreferenceManager.getDefaultSharedPreferences(this)
        var categoria_spinner = sharedPrefId.getString("categoria", "")

        var preferenciesC = PreferenceManager.getDefaultSharedPreferences(this)
        // que_abre picks the endpoint. Blogs and Categoría Blogs use the blog collection, the
        // three column sections use columna filtered by seccion_columna, and the two search values
        // add a search term. Any other value keeps the default blog URL at page 1, whatever page
        // was asked for, and the reply handler then adds none of its posts.
        var que_abre = preferenciesC.getString("que_abre", "Blogs")

        var preferenciesP = PreferenceManager.getDefaultSharedPreferences(this)
        var palabra_buscada = preferenciesP.getString("palabra", "")

        // la palabra buscada se codifica para usarla dentro de la url
        val palabra_url = if (palabra_buscada != null) URLEncoder.encode(palabra_buscada, "UTF-8") else null

        // esta opción puede aparecer con la página a las blogs para recargar con refresco cada vez que se abre
        var post_api ="$dev_api/wp-json/wp/v2/blog?page=1&refrescar=$timeStaHela"

        // si se toca el boton desde el menu de secciones y es de la  categoria blogs
        if (que_abre=="Blogs") {post_api ="$dev_api/wp-json/wp/v2/blog?page=$pagina_blogs&refrescar=$timeStaHela"}
        // si se toca el boton desde el menu de secciones y es de la seccion categoria
        if (que_abre=="Categoría Blogs") {post_api ="$dev_api/wp-json/wp/v2/blog?seccion_blog=$categoria_spinner&page=$pagina_blogs&refrescar=$timeStaHela"}

        if (que_abre=="Categoría Blogs") {post_api ="$dev_api/wp-json/wp/v2/blog?seccion_blog=$categoria_spinner&page=$pagina_blogs&refrescar=$timeStaHela"}

        // The three column sections share one endpoint, and categoria tells them apart through
        // seccion_columna.
        if (que_abre=="Columna Eurofán" || que_abre=="E-S Opina" || que_abre=="Editorial") {post_api ="$dev_api/wp-json/wp/v2/columna?seccion_columna=$categoria_spinner&page=$pagina_blogs&refrescar=$timeStaHela"}

        // si se toca el boton de buscar desde el menu de busqueda y es de la seccion blogs
        if (que_abre=="Búsqueda en Blogs") {post_api ="$dev_api/wp-json/wp/v2/blog?search=$palabra_url&page=$pagina_blogs&refrescar=$timeStaHela"}

        // si se toca el boton de buscar desde el menu de busqueda y es de la seccion columnas
        if (que_abre=="Búsqueda en Columnas") {post_api ="$dev_api/wp-json/wp/v2/columna?search=$palabra_url&page=$pagina_blogs&refrescar=$timeStaHela"}

        // Each call creates its own request queue instead of sharing the one made in onCreate.
        val queue = Volley.newRequestQueue(this)// crea una nueva conexión

        val stringRequest =  StringRequest(
                Request.Method.GET, post_api, object : Response.Listener<String> {
            // Clears loadingPage first, so the next time the list reaches its bottom the scroll
            // listener can ask for another page.
            override fun onResponse(response: String) {
                loadingPage = false
                //inicializa el response html

                var html = response.toString()
                var textoEntrada = "{\"lista\":$html}"

                findViewById<ProgressBar>(R.id.progressBar_blogs).visibility = View.GONE

                // Trial parse only. A body that is not a JSON array fails here, which shows a
                // toast and continues with an empty list.
                try {
                    JSONObject(textoEntrada)
                } catch (ex: Exception) {
                    this@blogs.toast("Hay problemas con el servidor inténtalo en unos minutos")
                    textoEntrada = "{\"lista\":[]}"
                }

                val lista = JSONObject(textoEntrada).getJSONArray("lista")

                val dim = lista.length()


                // si la búsqueda no devuelve resultados
                if (lista.length()==0 && (que_abre=="Búsqueda en Blogs"|| que_abre=="Búsqueda en Columnas"))
                {
                    // An empty search reply opens a dialog naming the section and the searched
                    // word. The OK listener receives the activity and que_abre through
                    // BlogsDialog.
                    var builder = AlertDialog.Builder(this@blogs)

                    builder.setTitle("$que_abre: Sin resultados")
                    builder.setMessage("No se ha encontrado ningún resultado buscando $palabra_buscada")

                    builder.setPositiveButton(android.R.string.ok, ClearWordDialogListener(BlogsDialog(this@blogs, que_abre)))
                    builder.show()
                }

                // Only these que_abre values add posts. Each field is stored as its toString text,
                // so nested values such as title and featured_image_url keep their JSON text,
                // which onBindViewHolder strips.
                if (que_abre=="Blogs" || que_abre=="Categoría Blogs"||que_abre=="Editorial"||que_abre=="Columna Eurofán"||que_abre=="E-S Opina"||que_abre=="Búsqueda en Blogs"||que_abre=="Búsqueda en Columnas") {
                    for (i in 0 until dim) {
                        val jsonObject = lista.getJSONObject(i)
                        val link = jsonObject.get("link").toString()
                        val featured_image_url = jsonObject.get("featured_image_url").toString()
                        val date = jsonObject.get("date").toString()
                        val id = jsonObject.get("id").toString()
                        val title = jsonObject.get("title").toString()
                        val featured_caption = jsonObject.get("main_category").toString()
                        val categories = jsonObject.get("categories").toString()
                        val content = jsonObject.get("content").toString()

                        BlogsState.items.add(
                                PostItem(
                                        link,
                                        featured_image_url,
                                        date,
                                        id,
                                        title,
                                        featured_caption,
                                        categories,
                                        content
                                )
                        )
                    }
                    // A new adapter over the whole accumulated list is built for every page, not
                    // only for page 1. The recycler view, layout manager and adapter are kept in
                    // BlogsState, where onBindViewHolder reads the recycler view and the grid
                    // mode.
                    BlogsState.recyclerView = findViewById<RecyclerView>(R.id.view_blogs)
                    BlogsState.layoutManager = LinearLayoutManager(this@blogs)
                    val items = BlogsState.items
                    val clickHandler = BlogsItemClickHandler(BlogsDialog(this@blogs, que_abre))
                    BlogsState.adapter = NewsAdapter(items, clickHandler)
                }

                // isLarge is a boolean resource, so its value follows the device configuration.
                // gridMode is stored as "si" or "no".
                val isLargeLayout = resources.getBoolean(R.bool.isLarge)
                if (isLargeLayout) {
                    BlogsState.gridMode = "si"
                } else {
                    BlogsState.gridMode = "no"
                }

                // On large layouts, a two-column grid replaces the linear manager set above.
                if (BlogsState.gridMode == "si") {
                    BlogsState.layoutManager = GridLayoutManager(applicationContext, 2)

                }

                // The layout manager and adapter are replaced on every reply, which is why later
                // pages have to scroll back down below.
                BlogsState.recyclerView?.setLayoutManager(BlogsState.layoutManager)
                BlogsState.recyclerView?.setAdapter(BlogsState.adapter)

                // Replacing the adapter resets the list to the top. For later pages, the
                // list scrolls down by the offset saved at the bottom plus 300 px. parseInt throws
                // on non-numeric input, and callers always pass page.toString().
                if (Integer.parseInt(pagina_blogs) != 1) {
                    Log.i("donde dentro", (ListState.scrollOffset).toString())
                    // Example: if the bottom was reached at offset 2400 px and page 3 loads, the
                    // list scrolls 2700 px down from its top.
                    findViewById<RecyclerView>(R.id.view_blogs).scrollBy(0,ListState.scrollOffset + 300)
                }
            }
        }, object : Response.ErrorListener {
            // A failed request only clears loadingPage and the progress bar. BlogsState.page stays
            // advanced, so the next bottom event asks for the page after it.
            override fun onErrorResponse(error: VolleyError) {
                loadingPage = false
                findViewById<ProgressBar>(R.id.progressBar_blogs).visibility = View.GONE
            } }
        )

        stringRequest.retryPolicy = DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        queue.add(stringRequest)
    }

    /**
     * Row tap callback. NewsViewHolder passes the tapped row view and its adapter position.
     */
    interface ItemClickListener {fun onItemClick(itemView: View, position: Int)}

    /**
     * Binds PostItem rows to the molde_lista_noticias layout. It keeps the list it is given as a
     * reference, not a copy, so later changes to BlogsState.items are visible through it.
     */
    class NewsAdapter(items: ArrayList<PostItem>, clicklistener: ItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Set to each holder as it is created. Nothing in this class reads it.
         */
        var lastHolder: NewsViewHolder? = null
        var items :ArrayList<PostItem>? = null
        var clickListener:ItemClickListener ? = null//quien escucha los click

        init {
            this.items = items
            this.clickListener = clicklistener
        }

        // explica como se genera cada noticia con su layout
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // clickListener must be non-null here. The init block always sets it from the
            // constructor argument.
            val vista = LayoutInflater.from(parent.context).inflate(R.layout.molde_lista_noticias, parent, false) //molde que compone la vista
            val holder = NewsViewHolder(vista, clickListener!!)
            lastHolder = holder
            return holder
        }


        // explica la informacion que contine cada noticia
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Each bind reads que_abre from preferences through the stored recycler view's
            // context, so a row reflects the current value rather than the one its page was loaded
            // with. Without a stored recycler view the value stays null.
            val viewHolder = holder as NewsViewHolder
            val item:PostItem ?= items?.get(position)
            var categotiaOListaView: String? = null

            val context = BlogsState.recyclerView?.getContext()
            if (BlogsState.recyclerView!= null && context != null) {
                val sharedPref =  PreferenceManager.getDefaultSharedPreferences(context)
                var categoria_spinner = sharedPref.getString("que_abre", "Blogs")
                categotiaOListaView = categoria_spinner

            }
            Log.i("que_abre",categotiaOListaView.toString())

            // elimina eltitulo de categoria en cada posición menos en la 0 donde tiene que visualizarse
            if (position == 0) {
                Log.i("position", position.toString())

                // Only the first row shows the section heading, and an empty que_abre is shown as
                // Blogs.
                if(categotiaOListaView==""){categotiaOListaView="Blogs"}
                viewHolder.sectionTitleView?.text = categotiaOListaView
                viewHolder.sectionTitleView?.visibility = View.VISIBLE

            } else {
                viewHolder.sectionTitleView?.visibility = View.GONE
            }
            // In the two-column grid, position 1 sits beside position 0 in the first row, so it
            // gets a visible blank heading as well.
            if (BlogsState.gridMode=="si" && position ==1) {
                viewHolder.sectionTitleView?.text = " "
                viewHolder.sectionTitleView?.visibility = View.VISIBLE

            }


            // Post text is shown for these values and hidden for any other, Categoría Blogs
            // included.
            if (categotiaOListaView =="Blogs" || categotiaOListaView=="Editorial"||categotiaOListaView=="E-S Opina"||categotiaOListaView=="Columna Eurofán"||categotiaOListaView=="Búsqueda en Blogs"||categotiaOListaView=="Búsqueda en Columnas") {

                viewHolder.contentView?.visibility = View.VISIBLE
            } else {
                viewHolder.contentView?.visibility = View.GONE
            }

            // limpia el texto del título
            val dateString = item?.title?.replace("{\"rendered\":\"","")
            // Together with the previous replace, this strips the title's JSON wrapper. Example:
            // {"rendered":"Hola"} loses the prefix and the closing quote and brace, giving Hola.
            // Any backslashes left, as in escaped quotes, are then removed.
            val dateString2 = dateString?.replace("\"}","")
            val fecha = dateString2?.replace("\\","")

            viewHolder.titleView?.text =fecha

            // Example: {"rendered":"<p>Hi<\/p>\n","protected":false} loses the prefix, then the
            // literal \n, then the trailing ","protected":false}, then the backslash. That leaves
            // <p>Hi</p>, which renders as Hi.
            val content = item?.content?.replace("{\"rendered\":\"","")
            val content2 = content?.replace("\"}","")
            // Literal backslash-n sequences must go before the backslash sweep below. With the
            // order reversed, each one would be left as a stray "n" in the text.
            val content3 = content2?.replace("\\n","")
            val content4 = content3?.replace("\",\"protected\":false}","")
            val content5 = content4?.replace("\\","")
            // fromHtml turns the markup into styled text. toString then keeps only its characters,
            // so links and formatting are dropped.
            val text = Html.fromHtml(content5)
            viewHolder.contentView?.text = text.toString()

            // partir la cadena de data para darle formato de fecha
            val parts = item?.date?.split("-")!!
            // The date must have the form year-month-day followed by T and a time. A null date
            // throws at the !! above, and fewer than three dash-separated parts throw when
            // indexed.
            val day = parts[2].split("T")[0]
            val year = parts[0]
            val month = parts[1]

            // Months 01 to 12 map to three-letter Spanish abbreviations, for example 03 to MAR.
            // Any other value leaves the text empty. The day keeps its leading zero, so a day part
            // of 07 shows as 07.
            var mensajeDate =""
            if (month=="01"){mensajeDate ="ENE"}
            if (month=="02"){mensajeDate ="FEB"}
            if (month=="03"){mensajeDate ="MAR"}
            if (month=="04"){mensajeDate ="ABR"}
            if (month=="05"){mensajeDate ="MAY"}
            if (month=="06"){mensajeDate ="JUN"}
            if (month=="07"){mensajeDate ="JUL"}
            if (month=="08"){mensajeDate ="AGO"}
            if (month=="09"){mensajeDate ="SEP"}
            if (month=="10"){mensajeDate ="OCT"}
            if (month=="11"){mensajeDate ="NOV"}
            if (month=="12"){mensajeDate ="DIC"}

            val categoryItem = "$day $mensajeDate | ${item?.mainCategory?.uppercase()}"

            viewHolder.categoryView?.text = categoryItem
            // The two search views add the year between the month and the category. Other views
            // show only the day, month and category.
            if (categotiaOListaView=="Búsqueda en Blogs" || categotiaOListaView=="Búsqueda en Columnas") {
                val categoryItemDate = "$day $mensajeDate $year | ${item?.mainCategory?.uppercase()}"
                viewHolder.categoryView?.text = categoryItemDate
            }

            // substituye la cadena backlash de la descripcion imgfurl
            val imgFull = item?.featuredImageUrl?.replace("{\"src\":\"","")
            // Keeps the text between {"src":" and the next quote. Example: {"src":"a.jpg","w":1}
            // becomes a.jpg","w":1}, whose first piece when split on quotes is a.jpg. Without that
            // prefix, the text up to the first quote is used.
            val dateImg = imgFull?.split("\"")!!
            val imgUrl = dateImg[0]
            Picasso.get().load(imgUrl).into(viewHolder.imageView,null)
        }

        /**
         * Size of the shared list. loadPage may clear or grow this list while the adapter is
         * attached, for example when page 1 is cleared before its reply arrives.
         */
        override fun getItemCount(): Int {
            return items!!.size
        }

        /**
         * Every position is its own view type. RecyclerView therefore reuses a holder only at the
         * same position, and each new position inflates its own row view.
         */
        override fun getItemViewType(position: Int): Int { return position }

        /**
         * Looks up the row's child views once, when the holder is created. The image view is found
         * as a PorterShapeImageView and kept under the ImageView type.
         */
        class NewsViewHolder(vista:View, listener: ItemClickListener): RecyclerView.ViewHolder(vista),View.OnClickListener{

            var titleView:TextView ?= null
            var categoryView:TextView ?= null
            var imageView:ImageView ?= null
            var rootView:View ?= null
            var listener:ItemClickListener ?= null
            var sectionTitleView:TextView ?= null
            var contentView:TextView ?= null

            init {
                rootView = vista
                titleView = vista.findViewById(R.id.titulo_noticia)
                categoryView = vista.findViewById(R.id.categoria_noticia)
                imageView = vista.findViewById<PorterShapeImageView>(R.id.imagen_noticia)
                this.listener = listener

                vista.setOnClickListener(this)//que vista escucha el click
                sectionTitleView = vista.findViewById(R.id.titulo_categoria)
                contentView = vista.findViewById(R.id.texto_noticia)

            }


            /**
             * Reports the tap with the holder's current adapter position. During a pending layout
             * change that position can be RecyclerView.NO_POSITION, which is -1.
             */
            override fun onClick(view: View?) {
                listener?.onItemClick(view!!, adapterPosition)
            }
        }
    }

}

/**
 * The blogs list and section that its row taps and no-results dialog act on.
 */
class BlogsDialog(@JvmField val blogsActivity: blogs, @JvmField val queAbre: String?)
