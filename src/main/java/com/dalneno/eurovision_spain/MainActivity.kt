/*
 * Shows a paged list of posts fetched with Volley from WordPress REST endpoints under the dev_api
 * base, choosing the endpoint from the que_abre section and the categoria or palabra values stored
 * in default shared preferences. loadPage builds the URL, appends every parsed post to the shared
 * ListState.items and rebuilds NewsAdapter on ListState.recyclerView, while ListState.page and the
 * loadingPage flag let the scroll listener fetch the next page once the list reaches its end. Page
 * 1 is loaded from onResume, swipe-to-refresh and a left swipe; the de_menu and de_webview
 * preference flags let a return from other screens skip the onResume reload once. onCreate also
 * posts the stored credentials to the JWT token endpoint, requests an ad only when club is
 * "false", and wires the header buttons through ButtonClickListener, whose index picks the action.
 */
package com.dalneno.eurovision_spain

import app.ui.ListState
import app.ui.LoginResponseHandler
import app.ui.MainErrorListener
import app.ui.HelpDialogClickListener
import app.ui.PostModel
import app.ui.ProfileResponseListener
import app.ui.RecyclerTouchListener
import app.ui.ResetSearchClickListener
import app.ui.SilentErrorListener

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import app.net.volley.JsonObjectRequest
import app.net.volley.StringRequest
import com.android.volley.toolbox.Volley
import com.github.siyamed.shapeimageview.CircularImageView
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.onesignal.OneSignal
import com.squareup.picasso.Picasso

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import java.net.URLEncoder
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * The items, page number, adapter, layout manager, grid flag and scroll offset live in ListState
 * rather than in the activity, so loadPage, the adapter and the listeners below all read and write
 * the same values.
 */
class MainActivity : AppCompatActivity() {

    // True from a next-page request at the end of the list until its answer, so it is sent once.
    private var loadingPage = false

    /**
     * One click handler for four header buttons; onCreate creates it with index 0 to 3 according
     * to the button it is attached to.
     */
    class ButtonClickListener(private val index: Int, private val activity: MainActivity) :
        View.OnClickListener {

        override fun onClick(view: View) {
            // Indexes 0 and 1 belong to the plain and the ad-variant up buttons and both jump the
            // list to its top; any index other than 0 to 3 throws NullPointerException.
            when (index) {
                0 -> {
                    activity.findViewById<RecyclerView>(R.id.view_noticias).scrollToPosition(0)
                }
                1 -> {
                    activity.findViewById<RecyclerView>(R.id.view_noticias).scrollToPosition(0)
                }
                2 -> {
                    val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                    val token = prefs.getString("token", "")
                    // An absent token also reads as "" through the default, so a user who never
                    // logged in is sent to login and a user with a stored token to configuracion.
                    if (token == "") {
                        activity.startActivity<login>()
                    } else {
                        activity.startActivity<configuracion>()
                    }
                    activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)
                }
                3 -> {
                    val mAdView = activity.findViewById<AdView>(R.id.adView_main)
                    // The ad view is hidden before the menu opens; onResume makes it visible again
                    // on return.
                    mAdView.visibility = View.GONE
                    activity.startActivity<menu>()
                    activity.overridePendingTransition(
                        R.anim.slide_derecha_a_izquierda,
                        R.anim.slide_derecha_a_izquierda
                    )
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * The section and search word of a search; the no-results dialog hands it to its OK listener.
     */
    class SearchDialog(@JvmField val activity: MainActivity, @JvmField val queAbre: String?, @JvmField val palabra: String?)

    /**
     * Receives the tapped row view and its adapter position; loadPage supplies the implementation
     * that opens the post.
     */
    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    /**
     * Binds PostModel entries to rows of molde_lista_noticias. items is the same list as
     * ListState.items, so loadPage appends to it and then builds a new adapter around it.
     */
    class NewsAdapter(
        private val items: ArrayList<PostModel>,
        private val clickListener: ItemClickListener
    ) : RecyclerView.Adapter<NewsAdapter.NewsViewHolder>() {

        /**
         * Holds only the most recently created holder; each call to onCreateViewHolder overwrites
         * it.
         */
        private var lastHolder: NewsViewHolder? = null

        /**
         * Returning the position makes every row its own view type, so RecyclerView never reuses a
         * holder from one position at another and creates a holder for each new position.
         */
        override fun getItemViewType(position: Int): Int = position

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder {
            val vista = LayoutInflater.from(parent.context)
                .inflate(R.layout.molde_lista_noticias, parent, false)
            val holder = NewsViewHolder(vista, clickListener)
            lastHolder = holder
            return holder
        }

        /**
         * Also reads que_abre from preferences through the context of ListState.recyclerView; if
         * that is null, prefs and queAbre are null and the section header and date line get no
         * section-specific text.
         */
        override fun onBindViewHolder(holder: NewsViewHolder, position: Int) {
            val post = items[position]
            val context = ListState.recyclerView?.context
            val prefs = context?.let { PreferenceManager.getDefaultSharedPreferences(it) }
            var queAbre = prefs?.getString("que_abre", "Actualidad")

            // Only the first row shows the section header, the others hide it, so a row's header
            // visibility depends solely on its position.
            if (position == 0) {
                Log.i("position", "$position")
                // A stored empty que_abre still shows "Actualidad" as the header.
                queAbre = if (queAbre != "") queAbre else "Actualidad"
                holder.sectionTitleView?.text = queAbre
                holder.sectionTitleView?.visibility = View.VISIBLE
            } else {
                holder.sectionTitleView?.visibility = View.GONE
            }

            // In the two-column grid the second cell shares the first row, so it gets a blank
            // header of the same height to keep both cells aligned.
            if (ListState.gridMode == "si" && position == 1) {
                holder.sectionTitleView?.text = " "
                holder.sectionTitleView?.visibility = View.VISIBLE
            }

            // The content text is still filled in below but its view stays hidden in the list.
            holder.contentView?.visibility = View.GONE

            // The title arrives as the JSON text of a rendered object; removing the wrapper and
            // the backslashes leaves the plain title, so a value like {"rendered":"Gala final"}
            // becomes Gala final.
            val haberCortado = post?.title
                ?.replace("{\"rendered\":\"", "")
                ?.replace("\"}", "")
                ?.replace("\\", "")
            holder.titleView?.text = haberCortado

            var haberCompleto = post?.content
                ?.replace("{\"rendered\":\"", "")
                ?.replace("\"}", "")
            // After the same wrapper is removed, Html.fromHtml turns the HTML markup into plain
            // text before the backslashes are dropped.
            haberCompleto = Html.fromHtml(haberCompleto).toString()
                .replace("\\", "")
            holder.contentView?.text = haberCompleto

            // The date is expected as year-month-dayTtime; splitting on "-" gives the year, the
            // month and a third part whose text before "T" is the day, and the time part has no
            // "-" to disturb the split.
            val fechaSplitted = post?.date?.split("-")
            val dia = fechaSplitted?.get(2)?.split("T")?.get(0)
            val year = fechaSplitted?.get(0)
            val mesNum = fechaSplitted?.get(1)

            // Each block maps one two-digit month to a Spanish three-letter abbreviation, so "11"
            // gives NOV; a month outside "01" to "12" leaves mesName empty.
            var mesName = ""
            when (mesNum) {
                "01" -> mesName = "ENE"
            }
            when (mesNum) {
                "02" -> mesName = "FEB"
            }
            when (mesNum) {
                "03" -> mesName = "MAR"
            }
            when (mesNum) {
                "04" -> mesName = "ABR"
            }
            when (mesNum) {
                "05" -> mesName = "MAY"
            }
            when (mesNum) {
                "06" -> mesName = "JUN"
            }
            when (mesNum) {
                "07" -> mesName = "JUL"
            }
            when (mesNum) {
                "08" -> mesName = "AGO"
            }
            when (mesNum) {
                "09" -> mesName = "SEP"
            }
            when (mesNum) {
                "10" -> mesName = "OCT"
            }
            when (mesNum) {
                "11" -> mesName = "NOV"
            }
            when (mesNum) {
                "12" -> mesName = "DIC"
            }

            val stringMaterial = post?.mainCategory?.uppercase(Locale.getDefault())
            // Default line is day, month abbreviation and upper-cased main category, for example
            // "07 NOV | NOTICIAS" for day 07, month 11 and category Noticias.
            var cuandoCompleto: String? = "$dia $mesName | $stringMaterial"
            // Search results can span years, so they also show the year; Novedades musicales rows
            // show only the category.
            if (queAbre == "Búsqueda en Actualidad") {
                cuandoCompleto = "$dia $mesName $year | $stringMaterial"
            }
            if (queAbre == "Novedades musicales") {
                cuandoCompleto = stringMaterial
            }
            holder.categoryView?.text = cuandoCompleto

            // The image field is the JSON text of an object; dropping the {"src":" prefix, keeping
            // the text up to the next quote and removing the escape backslashes leaves the image
            // URL for Picasso.
            val urlLarga = post?.featuredImageUrl
                ?.replace("{\"src\":\"", "")
                ?.split("\"")?.get(0)
                ?.replace("\\", "")
            Picasso.get().load(urlLarga).into(holder.imageView)
        }

        override fun getItemCount(): Int = items.size

        /**
         * Looks up the row's views once; each is nullable, so the bind code uses safe calls
         * throughout.
         */
        class NewsViewHolder(vista: View, private val listener: ItemClickListener?) :
            RecyclerView.ViewHolder(vista), View.OnClickListener {

            val titleView: TextView? = vista.findViewById(R.id.titulo_noticia)
            val contentView: TextView? = vista.findViewById(R.id.texto_noticia)
            val categoryView: TextView? = vista.findViewById(R.id.categoria_noticia)
            val imageView: PorterShapeImageView? = vista.findViewById(R.id.imagen_noticia)
            val sectionTitleView: TextView? = vista.findViewById(R.id.titulo_categoria)

            init {
                vista.setOnClickListener(this)
            }

            override fun onClick(view: View) {
                // Passes the holder's current adapter position, so the callback indexes
                // ListState.items for the tapped row.
                if (listener != null) listener.onItemClick(view, adapterPosition)
            }
        }
    }

    /**
     * onCreate does not load posts itself: it resets ListState and sets de_webview to "no", and
     * the following onResume then loads page 1.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val barraProgreso = findViewById<ProgressBar>(R.id.progressBar_noticias)
        barraProgreso.visibility = View.VISIBLE

        // The toast appears only when OneSignal reports isSubscribed as false; a null device state
        // shows nothing.
        val stateOS = OneSignal.getDeviceState()

        val isEnabled = stateOS?.isSubscribed
        if (isEnabled == false) {
            val contextEnabled = this
            val textoEnabled =
                "No tienes activadas las notificaciones push, actívalas en los ajustes de tu teléfono, para poder recibirlas"
            val duracionEnabled = Toast.LENGTH_LONG
            val toastEnabled = Toast.makeText(contextEnabled, textoEnabled, duracionEnabled)
            toastEnabled.show()
        }

        var prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // Clearing de_webview here makes the first onResume reload the list.
        prefs.edit().putString("de_webview", "no").apply()

        prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val estadoAyuda = prefs.getString("vio_ayuda", "")
        // vio_ayuda is set before the dialog is shown, so the swipe-gesture help appears only on
        // the first start.
        if (estadoAyuda == "") {
            prefs = PreferenceManager.getDefaultSharedPreferences(this)
            prefs.edit().putString("vio_ayuda", "si").apply()

            val builder = AlertDialog.Builder(this)
            builder.setTitle("Acceso rápido")
            builder.setMessage("Abre o cierra el menú deslizando un dedo a la derecha o a la izquierda. Desliza un dedo a la izquierda para volver a la página de Actualidad cuando el menú no está abierto.")
            builder.setPositiveButton(android.R.string.yes, HelpDialogClickListener.INSTANCE)
            builder.show()
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val devApi = prefs.getString("dev_api", "https://api.fanclub.example")

        prefs = PreferenceManager.getDefaultSharedPreferences(this)
        var userName = prefs.getString("usuario", "")
        prefs = PreferenceManager.getDefaultSharedPreferences(this)
        var passWord = prefs.getString("contrasena", "")
        // Posts the stored username and password to the JWT token endpoint on every start;
        // LoginResponseHandler gets the same credentials and errors are handled by
        // SilentErrorListener.
        val postMap2 = JSONObject()
        postMap2.put("username", userName)
        postMap2.put("password", passWord)
        val requestUrl2 = "$devApi/wp-json/jwt-auth/v1/token"
        val requestQueue2 = Volley.newRequestQueue(this)
        val stringRequest2 = JsonObjectRequest(
            Request.Method.POST,
            requestUrl2,
            postMap2,
            LoginResponseHandler(this, userName, passWord),
            SilentErrorListener.INSTANCE
        )
        // Ten-second timeout per attempt with Volley's default retry count and backoff multiplier;
        // the same policy is used for the token request below and for loadPage.
        stringRequest2.setRetryPolicy(
            DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        requestQueue2.add(stringRequest2)

        // Hides the soft keyboard if a view already has focus, and the window mode keeps it hidden
        // afterwards.
        val view = this.currentFocus
        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val devAp = prefs.getString("dev_api", "https://www.fanclub.example")

        prefs = PreferenceManager.getDefaultSharedPreferences(this)
        userName = prefs.getString("usuario", "")
        prefs = PreferenceManager.getDefaultSharedPreferences(this)
        passWord = prefs.getString("contrasena", "")
        prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // A second token request goes out only when a token is already stored; its result goes to
        // ProfileResponseListener and failures to MainErrorListener.
        if (prefs.getString("token", "") != "") {
            val postMap = JSONObject()
            postMap.put("username", userName)
            postMap.put("password", passWord)
            val requestUrl = "$devAp/wp-json/jwt-auth/v1/token"
            val requestQueue = Volley.newRequestQueue(this)
            val stringRequest = JsonObjectRequest(
                Request.Method.POST,
                requestUrl,
                postMap,
                ProfileResponseListener(this, userName, passWord),
                MainErrorListener(this)
            )
            stringRequest.setRetryPolicy(
                DefaultRetryPolicy(
                    10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                )
            )
            requestQueue.add(stringRequest)
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val valor9 = prefs.getString("que_abre", "Actualidad")
        // The "Actualidad" default applies only when the key is absent, so a stored empty que_abre
        // is replaced here and categoria is cleared with it.
        if (valor9 == "") {
            prefs = PreferenceManager.getDefaultSharedPreferences(this)
            prefs.edit().putString("que_abre", "Actualidad").putString("categoria", "").apply()
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val esClub = prefs.getString("club", "false")
        // Ads are initialized on every start, but an ad is requested only when club is "false";
        // any other club value shows the plain up button and loads no ad.
        MobileAds.initialize(this, MainAdsInitListener)
        val mAdView = findViewById<AdView>(R.id.adView_main)
        val adRequest = AdRequest.Builder().build()
        if (esClub == "false") {
            val botonArribaP = findViewById<Button>(R.id.boton_arriba_publicidad)
            botonArribaP.visibility = View.VISIBLE
            val botonArriba = findViewById<Button>(R.id.boton_arriba)
            botonArriba.visibility = View.GONE
            mAdView.loadAd(adRequest)
        } else {
            val botonArribaP = findViewById<Button>(R.id.boton_arriba_publicidad)
            botonArribaP.visibility = View.GONE
            val botonArriba = findViewById<Button>(R.id.boton_arriba)
            botonArriba.visibility = View.VISIBLE
        }

        // page is the last page number requested. It restarts at 1 with an empty item list.
        ListState.page = 1
        // Both must be reset together, since loadPage appends to items and page counts the pages
        // already requested.
        ListState.items.clear()
        val swipeContainer = findViewById<SwipeRefreshLayout>(R.id.swipeContainer_view_noticias)
        // A pull reloads page 1, which clears items in loadPage. The spinner is stopped right away
        // because the request is asynchronous and the progress bar shows the load instead.
        swipeContainer.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                val viewAux = findViewById<RecyclerView>(R.id.view_noticias)
                viewAux.removeAllViews()
                ListState.page = 1
                val paginaCompleta = "1"
                loadPage(paginaCompleta)
                val swipe = findViewById<SwipeRefreshLayout>(R.id.swipeContainer_view_noticias)
                swipe.isRefreshing = false
            }
        })
        swipeContainer.setColorSchemeResources(
            android.R.color.holo_red_dark,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
        )

        val viewTree = findViewById<RecyclerView>(R.id.view_noticias)
        // Runs on every scroll change of the view tree; it toggles the header buttons by scroll
        // offset and triggers the next page at the bottom.
        viewTree.viewTreeObserver.addOnScrollChangedListener(object :
            ViewTreeObserver.OnScrollChangedListener {
            // scrollOffset holds the vertical scroll offset in pixels. Any offset above 0
            // hides the avatar, menu and header buttons; back at the top they reappear.
            override fun onScrollChanged() {
                ListState.scrollOffset =
                    findViewById<RecyclerView>(R.id.view_noticias).computeVerticalScrollOffset()
                Log.i("donde esta", "${ListState.scrollOffset}")
                if (ListState.scrollOffset > 0) {
                    val botonAvatar = findViewById<CircularImageView>(R.id.boton_avatar)
                    botonAvatar?.visibility = View.GONE
                    val botonMenu = findViewById<ImageView>(R.id.boton_menu_inicio)
                    botonMenu?.visibility = View.GONE
                    val botonNoticias = findViewById<Button>(R.id.boton_fake_noticias)
                    botonNoticias?.visibility = View.GONE
                } else {
                    val botonAvatar = findViewById<CircularImageView>(R.id.boton_avatar)
                    botonAvatar?.visibility = View.VISIBLE
                    val botonMenu = findViewById<ImageView>(R.id.boton_menu_inicio)
                    botonMenu?.visibility = View.VISIBLE
                    val botonNoticias = findViewById<Button>(R.id.boton_fake_noticias)
                    botonNoticias?.visibility = View.VISIBLE
                }
                val botonArribaP = findViewById<Button>(R.id.boton_arriba)
                botonArribaP.visibility = View.GONE
                val botonArriba2 = findViewById<Button>(R.id.boton_arriba_publicidad)
                botonArriba2.visibility = View.GONE
                // Past 100 pixels exactly one up button shows, picked by club ("true" plain,
                // "false" ad variant); with any other club value both stay hidden.
                if (ListState.scrollOffset > 100) {
                    if (esClub == "true") {
                        val botonArribaPu = findViewById<Button>(R.id.boton_arriba)
                        botonArribaPu.visibility = View.VISIBLE
                        val botonArriba = findViewById<Button>(R.id.boton_arriba_publicidad)
                        botonArriba.visibility = View.GONE
                    }
                    if (esClub == "false") {
                        val botonArriba = findViewById<Button>(R.id.boton_arriba)
                        botonArriba.visibility = View.GONE
                        val botonArribaPu = findViewById<Button>(R.id.boton_arriba_publicidad)
                        botonArribaPu.visibility = View.VISIBLE
                    }
                } else {
                    val botonArriba = findViewById<Button>(R.id.boton_arriba)
                    botonArriba.visibility = View.GONE
                    val botonArriba2 = findViewById<Button>(R.id.boton_arriba_publicidad)
                    botonArriba2.visibility = View.GONE
                }

                // At the end of the list, load the next page
                if (!findViewById<RecyclerView>(R.id.view_noticias).canScrollVertically(1)) {
                    // While a next-page request is pending, further scroll events at the end
                    // return here, so a page is never requested twice.
                    if (loadingPage) return
                    loadingPage = true
                    ListState.scrollOffset =
                        findViewById<RecyclerView>(R.id.view_noticias).computeVerticalScrollOffset()
                    Log.i("donde get", "${ListState.scrollOffset}")
                    // The page number rises before the request; on success or failure loadingPage
                    // is cleared, but page is not lowered after a failure.
                    ListState.page++
                    loadPage("${ListState.page}")
                }
            }
        })

        this.window.statusBarColor = Color.BLACK

        val botonAbajos = findViewById<Button>(R.id.boton_arriba)
        botonAbajos.setOnClickListener(ButtonClickListener(0, this))

        val botonAbajod = findViewById<Button>(R.id.boton_arriba_publicidad)
        botonAbajod.setOnClickListener(ButtonClickListener(1, this))

        val botonAvatar = findViewById<CircularImageView>(R.id.boton_avatar)
        botonAvatar.setOnClickListener(ButtonClickListener(2, this))

        val botonMenu = findViewById<ImageView>(R.id.boton_menu_inicio)
        botonMenu.setOnClickListener(ButtonClickListener(3, this))

        // Both up buttons start hidden whatever club holds; the scroll listener shows one once the
        // offset passes 100.
        val botonArriba3 = findViewById<Button>(R.id.boton_arriba)
        botonArriba3.visibility = View.GONE
        val botonArriba3b = findViewById<Button>(R.id.boton_arriba_publicidad)
        botonArriba3b.visibility = View.GONE

        val viewDeslizar = findViewById<RecyclerView>(R.id.view_noticias)
        viewDeslizar?.addOnItemTouchListener(
            RecyclerTouchListener(
                this,
                findViewById<RecyclerView>(R.id.view_noticias),
                object : RecyclerTouchListener.ItemTouchCallbacks {
                    override fun onItemClick(view: View, position: Int) {
                        val mAdView = findViewById<AdView>(R.id.adView_main)
                        // INVISIBLE keeps the ad's space in the layout, unlike the GONE used
                        // before opening the menu.
                        mAdView.visibility = View.INVISIBLE
                        overridePendingTransition(
                            R.anim.slide_left_in,
                            R.anim.slide_left_out
                        )
                    }

                    override fun onSwipeLeft(view: View, position: Int) {
                        // A left swipe returns to the Actualidad section: the section and category
                        // are reset in preferences, the list is emptied and scrolled to the top,
                        // and page 1 is loaded.
                        prefs = PreferenceManager.getDefaultSharedPreferences(this@MainActivity)
                        prefs.edit().putString("que_abre", "Actualidad").putString("categoria", "")
                            .apply()
                        val viewAux = findViewById<RecyclerView>(R.id.view_noticias)
                        viewAux.removeAllViews()
                        ListState.items.clear()
                        ListState.page = 1
                        val viewAux2 = findViewById<RecyclerView>(R.id.view_noticias)
                        viewAux2.scrollTo(0, 0)
                        val paginaCompleta = "1"
                        loadPage(paginaCompleta)
                    }

                    override fun onSwipeRight(view: View, position: Int) {
                        val mAdView = findViewById<AdView>(R.id.adView_main)
                        // A right swipe opens the menu with the ad hidden, as the menu button
                        // does.
                        mAdView.visibility = View.GONE
                        this@MainActivity.startActivity<menu>()
                        overridePendingTransition(
                            R.anim.slide_right_out,
                            R.anim.slide_left_out
                        )
                    }
                })
        )
    }

    /**
     * Runs after onCreate and on each return to the screen; the preference flags decide whether
     * the list is reloaded.
     */
    override fun onResume() {
        super.onResume()
        findViewById<AdView>(R.id.adView_main).visibility = View.VISIBLE

        var preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val linkPush = preferences.getString("link_push", "")
        // A pending push link is moved into "link" and cleared, so noticia opens it once and later
        // resumes do not repeat it.
        if (linkPush != "") {
            preferences = PreferenceManager.getDefaultSharedPreferences(this)
            preferences.edit().putString("link", linkPush).putString("link_push", "")
                .putString("titulo", "").apply()
            startActivity<noticia>()
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val deMenu = preferences.getString("de_menu", "no")
        // de_menu set to "si" skips the reset and reload entirely; it is set back to "no" at the
        // end, so it suppresses one resume only.
        if (deMenu != "si") {
            ListState.page = 1
            preferences = PreferenceManager.getDefaultSharedPreferences(this)
            val deWebview = preferences.getString("de_webview", "no")

            // de_webview works the same way one level lower: "si" keeps the current list and
            // scroll position for one resume, otherwise page 1 is loaded and the header buttons
            // return.
            if (deWebview != "si") {
                val viewAux = findViewById<RecyclerView>(R.id.view_noticias)
                viewAux.removeAllViews()
                val paginaCompleta = "1"
                loadPage(paginaCompleta)
                ListState.items.clear()
                findViewById<RecyclerView>(R.id.view_noticias).scrollTo(0, 0)
                val botonFakeNoticias = findViewById<Button>(R.id.boton_fake_noticias)
                botonFakeNoticias.visibility = View.VISIBLE

                val botonAvatar = findViewById<CircularImageView>(R.id.boton_avatar)
                botonAvatar.visibility = View.VISIBLE
                val botonMenu = findViewById<ImageView>(R.id.boton_menu_inicio)
                botonMenu.visibility = View.VISIBLE
            }

            preferences = PreferenceManager.getDefaultSharedPreferences(this)
            preferences.edit().putString("de_webview", "no").apply()
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        preferences.edit().putString("de_menu", "no").apply()
    }

    /**
     * Plain wrapper over findViewById for callers that hold the activity.
     */
    fun findCachedView(id: Int): View? = findViewById(id)

    fun showToast(context: Context, text: String) = context.toast(text)

    /**
     * Requests one page of the current section and, on success, appends its posts to
     * ListState.items and rebuilds the adapter. pagina is a decimal page number; "1" starts a
     * fresh list.
     */
    fun loadPage(pagina: String) {
        val barraProgreso = findViewById<ProgressBar>(R.id.progressBar_noticias)
        barraProgreso.visibility = View.VISIBLE
        // Timestamp sent as the refrescar parameter of every request
        val calendar: Calendar = Calendar.getInstance()
        // Calendar.MONTH is zero-based and no field is padded, so March at 14:07:09 yields month 2
        // and "-14-7-9"; the value changes every second, so URLs of successive calls differ.
        val year: Int = calendar.get(Calendar.YEAR)
        val month: Int = calendar.get(Calendar.MONTH)
        val day: Int = calendar.get(Calendar.DAY_OF_MONTH)
        val hora: Int = calendar.get(Calendar.HOUR_OF_DAY)
        val minuto: Int = calendar.get(Calendar.MINUTE)
        val segundo: Int = calendar.get(Calendar.SECOND)
        val sufijo =
            year.toString() + "-" + month.toString() + "-" + day.toString() + "-" + hora.toString() + "-" + minuto.toString() + "-" + segundo.toString()

        // Items are cleared at the start of a page-1 load, before the answer arrives, so an error
        // leaves the list empty.
        when (pagina) {
            "1" -> ListState.items.clear()
        }

        var preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val devApi = preferences.getString("dev_api", "https://www.fanclub.example")
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        var categoria = preferences.getString("categoria", "")
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        var queAbre = preferences.getString("que_abre", "Actualidad")
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        var palabra = preferences.getString("palabra", "")
        // Any section name other than the seven known ones falls back to Actualidad, which is also
        // written back to preferences.
        if (queAbre != "Actualidad" && queAbre != "Reportajes" && queAbre != "Entrevistas" && queAbre != "PrePartyES" && queAbre != "Galerías de fotos" && queAbre != "Novedades musicales" && queAbre != "Búsqueda en Actualidad") {
            categoria = ""
            queAbre = "Actualidad"
            preferences = PreferenceManager.getDefaultSharedPreferences(this)
            preferences.edit().putString("que_abre", "Actualidad").apply()
        }
        // A search with an empty word is turned into the plain Actualidad listing.
        if (queAbre == "Búsqueda en Actualidad" && palabra == "") {
            queAbre = "Actualidad"
            preferences = PreferenceManager.getDefaultSharedPreferences(this)
            preferences.edit().putString("que_abre", "Actualidad").apply()
        }

        var urlRequest = devApi + "/wp-json/wp/v2/posts?categories=" + categoria + "&page=1"
        urlRequest = "$urlRequest&refrescar=$sufijo"

        // Each section picks its endpoint: all posts, posts of the stored category, the galeria or
        // novedad-musical types, or a posts search.
        if (queAbre == "Actualidad") {
            urlRequest = devApi + "/wp-json/wp/v2/posts?page=" + pagina
            urlRequest = "$urlRequest&refrescar=$sufijo"
        }

        if (queAbre == "PrePartyES" || queAbre == "Entrevistas" || queAbre == "Reportajes") {
            urlRequest = devApi + "/wp-json/wp/v2/posts?categories=" + categoria + "&page=" + pagina
            urlRequest = "$urlRequest&refrescar=$sufijo"
        }

        if (queAbre == "Galerías de fotos") {
            urlRequest = devApi + "/wp-json/wp/v2/galeria?page=" + pagina
            urlRequest = "$urlRequest&refrescar=$sufijo"
        }

        if (queAbre == "Novedades musicales") {
            urlRequest = devApi + "/wp-json/wp/v2/novedad-musical?page=" + pagina
            urlRequest = "$urlRequest&refrescar=$sufijo"
        }

        if (queAbre == "Búsqueda en Actualidad") {
            // The search word is URL-encoded as UTF-8 so spaces and accented letters survive in
            // the query.
            urlRequest = "$devApi/wp-json/wp/v2/posts?search=${URLEncoder.encode(palabra.toString(), "UTF-8")}&page=${pagina}"
            urlRequest = "$urlRequest&refrescar=$sufijo"
        }

        val requestQueue = Volley.newRequestQueue(this)
        val stringRequest = StringRequest(
            Request.Method.GET,
            urlRequest,
            Response.Listener { response ->
                loadingPage = false
                // The endpoints answer with a bare JSON array, so wrapping it as {"lista": ...}
                // makes it readable as a JSONObject; an array of two posts gives a lista of length
                // 2.
                var cadena = "{\"lista\":" + response + "}"
                val mainPb = findViewById<ProgressBar>(R.id.progressBar_noticias)
                mainPb.visibility = View.GONE
                // A body that is not valid JSON shows a server-problem toast and is treated as an
                // empty list, so no post is added.
                try {
                    JSONObject(cadena)
                } catch (exception: Exception) {
                    showToast(
                        this,
                        "Hay problemas con el servidor inténtalo en unos minutos"
                    )
                    cadena = "{\"lista\":[]}"
                }
                val json = JSONObject(cadena)
                val category: JSONArray = json.getJSONArray("lista")
                val length = category.length()

                when {
                    // An empty answer in search mode shows a no-results dialog;
                    // ResetSearchClickListener receives the section and word through SearchDialog.
                    length == 0 && queAbre == "Búsqueda en Actualidad" -> {
                        val builder = AlertDialog.Builder(this@MainActivity)

                        builder.setTitle("$queAbre: Sin resultados")
                        builder.setMessage("No se ha encontrado ningún resultado buscando $palabra")
                        builder.setPositiveButton(android.R.string.ok, ResetSearchClickListener(SearchDialog(this, queAbre, palabra)))
                        builder.show()
                    }
                }
                // estas cuando vienen de la api - rellenan array list
                when {
                    queAbre == "Actualidad" || queAbre == "PrePartyES" || queAbre == "Entrevistas" || queAbre == "Reportajes" || queAbre == "Galerías de fotos" || queAbre == "Novedades musicales" || queAbre == "Búsqueda en Actualidad" -> {
                        // Every field is read with get().toString(), so nested objects such as
                        // title and content are kept as their JSON text for the adapter to strip;
                        // JSONObject.get throws if a key is absent.
                        for (posi in 0 until length) {
                            val postItem = category.getJSONObject(posi)
                            val href = postItem.get("link").toString()
                            val featuredImageUrl = postItem.get("featured_image_url").toString()
                            val date = postItem.get("date").toString()
                            val id = postItem.get("id").toString()
                            val title = postItem.get("title").toString()
                            val mainCategory = postItem.get("main_category").toString()
                            val Categories = postItem.get("categories").toString()
                            val content = postItem.get("content").toString()

                            val postModel = PostModel(
                                href,
                                featuredImageUrl,
                                date,
                                id,
                                title,
                                mainCategory,
                                Categories,
                                content,
                            )
                            ListState.items.add(postModel)
                        }

                        // A new adapter and layout manager are built on every successful load and
                        // wrap the whole accumulated items list.
                        ListState.recyclerView = findViewById(R.id.view_noticias)
                        ListState.layoutManager = LinearLayoutManager(this)
                        ListState.adapter =
                            NewsAdapter(ListState.items, object : ItemClickListener {
                                override fun onItemClick(view: View, position: Int) {
                                    val posicionSolaDefinitiva = position.toString()
                                    val enlaceCompleto =
                                        ListState.items[position].link.toString()
                                    val tituloCompleto =
                                        ListState.items[position].title.toString()
                                            .replace("{\"rendered\":\"", "")
                                            .replace("\"}", "")

                                    var preferences =
                                        PreferenceManager.getDefaultSharedPreferences(this@MainActivity)
                                    // The section is read again from preferences at tap time, not
                                    // taken from the queAbre this load used.
                                    val queAbre = preferences.getString("que_abre", "")
                                    var avisoEntrar = ""
                                    var avisoMenu = ""
                                    val stateOS = OneSignal.getDeviceState()
                                    val externalUserId = stateOS?.userId
                                    val isSubscribed = stateOS?.isSubscribed

                                    // Music and gallery posts open their own screens with the link
                                    // as an extra; all other posts pass link, title, position and
                                    // the OneSignal user id and subscription state to noticia
                                    // through preferences.
                                    if (queAbre == "Novedades musicales") {
                                        this@MainActivity.startActivity<musicnotice>("link" to enlaceCompleto)
                                    } else if (queAbre == "Galerías de fotos") {
                                        this@MainActivity.startActivity<photonotice>("link" to enlaceCompleto)
                                    } else {
                                        preferences =
                                            PreferenceManager.getDefaultSharedPreferences(
                                                this@MainActivity
                                            )
                                        // The subscription flag is stored as text, so a null
                                        // device state is saved as "null".
                                        preferences.edit().putString("link", enlaceCompleto)
                                            .putString("titulo", tituloCompleto)
                                            .putString("posicion", posicionSolaDefinitiva)
                                            .putString("avisoEntrar", avisoEntrar)
                                            .putString("avisoMenu", avisoMenu)
                                            .putString("externalUserId", externalUserId)
                                            .putString("isSubscribed", "$isSubscribed").apply()
                                        this@MainActivity.startActivity<noticia>()
                                    }
                                    overridePendingTransition(
                                        R.anim.slide_left_in,
                                        R.anim.slide_left_out
                                    )
                                }
                            })
                    }
                }


                when {
                    // isLarge selects a two-column grid and sets gridMode "si".
                    // onBindViewHolder reads the flag to give position 1 a header slot.
                    resources.getBoolean(R.bool.isLarge) -> ListState.gridMode = "si"
                    else -> ListState.gridMode = "no"
                }

                // With the isLarge resource set the list becomes a two-column grid; otherwise the
                // LinearLayoutManager created above is used.
                if (ListState.gridMode == "si") {
                    ListState.layoutManager = GridLayoutManager(applicationContext, 2)
                }

                ListState.recyclerView?.layoutManager = ListState.layoutManager
                ListState.recyclerView?.adapter = ListState.adapter


                // The fresh layout manager starts at the top, so for pages after the first the
                // list is scrolled back by the offset saved at the bottom plus 300 pixels; a saved
                // offset of 2400 scrolls by 2700.
                if (pagina.toInt() != 1) {
                    Log.i("donde dentro", "${ListState.scrollOffset}")
                    findViewById<RecyclerView>(R.id.view_noticias).scrollBy(
                        0,
                        ListState.scrollOffset + 300
                    )
                }

            },
            Response.ErrorListener {
                // Clearing loadingPage on failure lets the next scroll to the end try again, with
                // the page number already increased.
                loadingPage = false
                val mainPb =
                    findViewById<ProgressBar>(R.id.progressBar_noticias)
                mainPb.visibility = View.GONE
            })
        stringRequest.setRetryPolicy(
            DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        requestQueue.add(stringRequest)
    }
}
