/*
 * Shows a paged, scrollable list of contest entries whose source is chosen by the stored
 * "que_abre" preference: editions, junior editions, participant searches or highlighted dates.
 * loadPage builds the REST URL for one page and fetches it with Volley. It then adds the rows to
 * the shared HistoriaState items and rebuilds the adapter and layout manager. ItemAdapter turns
 * each PostEntry's raw JSON text into a title, date line, image and flag. onResume loads page 1
 * unless the "de_menu" or "de_webview" flags ask to keep the list, and reaching the end of the
 * list loads the next page, guarded by loadingPage. Taps open an article or a calendar event,
 * swipes switch screens, and the header buttons react to scroll position and club status.
 */
package com.dalneno.eurovision_spain

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import app.net.volley.JsonObjectRequest
import app.net.volley.StringRequest
import com.squareup.picasso.Picasso
import app.ui.HistoriaDialogListener
import app.ui.HistoriaItemClickHandler
import app.ui.PostEntry
import app.ui.RecyclerTouchListener
import app.ui.HistoriaState.adapter
import app.ui.HistoriaState.gridMode
import app.ui.ListState.scrollOffset
import app.ui.HistoriaState.items
import app.ui.HistoriaState.layoutManager
import app.ui.HistoriaState.page
import app.ui.HistoriaState.recyclerView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import android.content.Intent
import android.graphics.Color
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
import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.github.siyamed.shapeimageview.CircularImageView
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

import org.jetbrains.anko.toast
import org.json.JSONException
import org.json.JSONObject

import java.net.URLEncoder
import java.util.Calendar

class historia : AppCompatActivity() {

    // True from a next-page request at the end of the list until its answer, so it is sent once.
    private var loadingPage = false

    /**
     * Routes the four header buttons by the id given in onCreate: 0 and 1 are the plain and the
     * ad-area up buttons and both scroll to the top, 2 is the avatar and 3 is the menu icon.
     */
    class ButtonClickListener(private val id: Int, private val host: historia) : View.OnClickListener {

        override fun onClick(view: View) {
            when (id) {
                0 -> {
                    host.findViewById<RecyclerView>(R.id.view_historia).smoothScrollToPosition(0)
                }
                1 -> {
                    host.findViewById<RecyclerView>(R.id.view_historia).smoothScrollToPosition(0)
                }
                2 -> {
                    var user_token = PreferenceManager.getDefaultSharedPreferences(host).getString("token", "")
                    // An empty stored token means nobody is logged in, so the avatar leads to
                    // login instead of the settings screen.
                    if(user_token==""){
                        host.startActivity(Intent(host, login::class.java))

                    }else{
                        host.startActivity(Intent(host, configuracion::class.java))
                    }
                    host.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)

                }
                3 -> {
                    // The banner is hidden before leaving; onResume shows it again on return.
                    host.findViewById<AdView>(R.id.adView_historia).visibility = View.GONE
                    host.startActivity(Intent(host, menu::class.java))
                    host.overridePendingTransition(R.anim.slide_derecha_a_izquierda,R.anim.slide_derecha_a_izquierda)

                }
            }
        }
    }

    /**
     * Filled by the token request in onCreate from its "data" object; the username and password
     * are the stored ones that were sent.
     */
    var reponse_object: JSONObject? = null
    var reponse_username: String? = null
    var reponse_password: String? = null
    var reponse_nicename: String? = null
    var reponse_firstname: String? = null
    var reponse_avatar: String? = null
    var reponse_clubestatus: String? = null
    var reponse_Token: String? = null
    var reponse_codeMembership: String? = null


    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    /**
     * Binds rows over the list it is given, which loadPage passes as the shared items list, so
     * rows appended there are counted by getItemCount.
     */
    class ItemAdapter(
        private val items: ArrayList<PostEntry>,
        private val clicklistener: ItemClickListener
    ) : RecyclerView.Adapter<ItemAdapter.ItemViewHolder>() {
        class ItemViewHolder(
            private val vista: View,
            private val listener: ItemClickListener
        ) : RecyclerView.ViewHolder(vista), View.OnClickListener {
            val date = vista.findViewById<TextView>(R.id.titulo_noticia)
            /**
             * Both image slots receive the same picture; onBindViewHolder makes one of them
             * visible depending on the list mode.
             */
            val image: ImageView? = vista.findViewById<PorterShapeImageView>(R.id.imagen_noticia)
            val imageSearch: ImageView? = vista.findViewById<PorterShapeImageView>(R.id.imagen_noticia_busqueda)
            val flag = vista.findViewById<ImageView>(R.id.bandera)
            val categoryTitle = vista.findViewById<TextView>(R.id.titulo_categoria)
            val subtitle = vista.findViewById<TextView>(R.id.pais_ano)

            init {
                vista.setOnClickListener(this)
            }

            override fun onClick(view: View) {
                listener.onItemClick(view, adapterPosition)
            }

        }

        var lastHolder: ItemViewHolder? = null

        override fun onCreateViewHolder( parent: ViewGroup,viewType: Int): ItemViewHolder {
            val vista =
                LayoutInflater.from(parent.context).inflate(
                    R.layout.molde_lista_historia,
                    parent,
                    false
                )
            lastHolder =  ItemViewHolder(vista, clicklistener)
            return lastHolder!!
        }

        /**
         * Works out the row's look from the list mode stored in preferences, then cleans the
         * entry's raw JSON text: title and content lose their {"rendered":"…"} wrapper and
         * backslashes, the date becomes a day-month-year label, and the image and flag addresses
         * are cut at the first quote.
         */
        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val noticia: PostEntry? = items[position]
            // The context comes from the shared recyclerView; while that is null, que_abre stays
            // null and none of the mode branches below match.
            val context = recyclerView?.context
            var que_abre = context?.let {
                PreferenceManager.getDefaultSharedPreferences(
                    it
                ).getString("que_abre", "Ediciones ESC")
            }
            Log.i("que_abre", que_abre.toString())

            // Only the first row shows the mode name as a section header, and an empty stored mode
            // is shown as Ediciones ESC.
            if (position == 0) {
                Log.i("position", position.toString())
                if (que_abre == "") { 
                    que_abre = "Ediciones ESC"
                }
                holder.categoryTitle?.setText(que_abre?.toString())

                holder.categoryTitle?.visibility = View.VISIBLE
            } else {
                holder.categoryTitle?.visibility = View.GONE

            }
            // In the two-column grid, positions 0 and 1 share the first row, so position 1 also
            // shows a header line, left blank.
            if (gridMode == "si" && position == 1) {
                holder.categoryTitle?.setText(" ")

                holder.categoryTitle?.visibility = View.VISIBLE
            }
            // Editions show the large image, searches the search image with the category as
            // subtitle, and dates neither image, with the subtitle later replaced by the formatted
            // date.
            if(que_abre =="Ediciones ESC" || que_abre=="Ediciones ESC Junior") {
                holder.subtitle?.visibility = View.GONE
                holder.image?.visibility = View.VISIBLE
                holder.imageSearch?.visibility = View.GONE
            }
            if(que_abre=="Búsqueda en ESC" || que_abre=="Búsqueda en ESC Junior"){
                holder.subtitle?.visibility = View.VISIBLE
                holder.subtitle?.text = noticia?.mainCategory
                holder.image?.visibility = View.GONE
                holder.imageSearch?.visibility = View.VISIBLE
            }
            if(que_abre=="Fechas destacadas"){
                holder.subtitle?.visibility = View.VISIBLE
                holder.subtitle?.text = noticia?.mainCategory
                holder.image?.visibility = View.GONE
                holder.imageSearch?.visibility = View.GONE
            }
            // The title arrives as JSON text, for example {"rendered":"Lugano 1956"}, which the
            // three replacements reduce to Lugano 1956.
            var title_noticia = noticia?.title?.replace("{\"rendered\":\"", "")
            title_noticia = title_noticia?.replace("\"}", "")
            title_noticia = title_noticia?.replace("\\", "")

            var content_noticia = noticia?.content?.replace("{\"rendered\":\"", "")
            content_noticia = content_noticia?.replace("\"}", "")
            // Content is turned from HTML into plain text after unwrapping; its text up to the
            // first double quote is used below as the flag image address.
            content_noticia = Html.fromHtml(content_noticia).toString()
            content_noticia = content_noticia?.replace("\\", "")
            var fecha_posteo = noticia?.date

            // Fecha con formato AAAA-MM-DDTHH:MM:SS
            val word_fecha: List<String> =
                fecha_posteo?.split("-")!!
            // With date 2019-05-18T21:00:00, the split gives 2019, 05 and 18T21:00:00; Hora is
            // 21:00:00, Minuto drops the seconds to 21:00, and Minuti becomes " (21:00 h.)".
            var Hora = word_fecha[2].split("T")[1]
            var Minuto = Hora.substring(0,Hora.length-3)
            var Minuti = " ("+Minuto+" h.)"
            // A midnight time shows no time at all, so the label ends after the year.
            if(Minuti == " (00:00 h.)"){
                Minuti= ""
            }
            var dia = word_fecha[2].split("T")[0]
            var aaa = word_fecha[0]
            var Meseson = word_fecha[1]
            var Mese = ""
            // Maps the two-digit month to a Spanish abbreviation; a value outside 01 to 12 leaves
            // Mese empty.
            if (Meseson == "01"){
                Mese = "ENE"
            }
            if (Meseson == "02"){
                Mese = "FEB"
            }
            if (Meseson == "03"){
                Mese = "MAR"
            }
            if (Meseson == "04"){
                Mese = "ABR"
            }
            if (Meseson == "05"){
                Mese = "MAY"
            }
            if (Meseson == "06"){
                Mese = "JUN"
            }
            if (Meseson == "07"){
                Mese = "JUL"
            }
            if (Meseson == "08"){
                Mese = "AGO"
            }
            if (Meseson == "09"){
                Mese = "SEP"
            }
            if (Meseson == "10"){
                Mese = "OCT"
            }
            if (Meseson == "11"){
                Mese = "NOV"
            }
            if (Meseson == "12"){
                Mese = "DIC"
            }

            var fecha_ano = noticia?.mainCategory
            // For the example above this gives "18 MAY 2019 (21:00 h.)".
            var fecha_final = dia + " "  + Mese+ " " +  aaa+ Minuti

            // Dates rows show the bare title; other rows prefix it with the main category.
            if (que_abre == "Fechas destacadas"){
                holder.date?.text = title_noticia
            }else{
                holder.date?.text = "$fecha_ano $title_noticia"
            }
            // featuredImageUrl is JSON text starting {"src":"; removing that prefix and cutting at
            // the next quote leaves the bare address.
            var url = noticia?.featuredImageUrl?.replace("{\"src\":\"","")
            var url_final = url?.split("\"")!![0]
            if (url_final != "") {
                // Both image slots get the picture; the visibility set above decides which one is
                // seen.
                Picasso.get().load(url_final).into(holder.image, null)
                Picasso.get().load(url_final).into(holder.imageSearch, null)

            }
            // The flag is loaded only when the content text has something before its first quote.
            var url_flag = content_noticia!!.split("\"")[0]
            if (url_flag != "") {
                Picasso.get().load(url_flag).into(holder.flag, null)

            }
            // For dates the subtitle shows the formatted date and the featured image goes into the
            // flag slot; Picasso loading into the same view replaces the flag request made just
            // above.
            if(que_abre == "Fechas destacadas"){
                holder.subtitle?.text = "$fecha_final"
                if (url_final != "") {
                    Picasso.get().load(url_final).into(holder.flag,null)

                }
            }
            if(que_abre=="Ediciones ESC Junior") {
                // Junior edition images are scaled to fit inside the view without cropping.
                holder.image?.scaleType = ImageView.ScaleType.CENTER_INSIDE
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Returning the position makes each row its own view type, so a recycled holder is only
         * reused at the position it was made for.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

    }

    /**
     * Sets up login data, ads, refresh, scroll paging, touch handling and header buttons; the list
     * itself is filled by onResume, which follows onCreate and sees de_webview set to "no" here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_historia)
        var que_menuSolo = PreferenceManager.getDefaultSharedPreferences(this)
        // Resetting de_webview lets the first onResume load page 1.
        que_menuSolo.edit().putString("de_webview", "no").apply()
        //Profile  - Login obteniendo token del usuario
        var dev_api = PreferenceManager.getDefaultSharedPreferences(this)
            .getString("dev_api", "https://api.contest-fans.example")
        var username = PreferenceManager.getDefaultSharedPreferences(this).getString("usuario", "")
        var password =
            PreferenceManager.getDefaultSharedPreferences(this).getString("contrasena", "")
        // Posts the stored username and password to the token endpoint; the answer fills the
        // reponse_ fields above, and a network error is dropped silently.
        val params = JSONObject()
        params.put("username", username)
        params.put("password", password)
        val URL = dev_api + "/wp-json/jwt-auth/v1/token"
        val queue = Volley.newRequestQueue(this)
        // Petición POST
        val jsonRequest = JsonObjectRequest(Request.Method.POST, URL, params,
            Response.Listener { response ->
                reponse_object = response
                reponse_username = username
                reponse_password = password
                // The response must hold a "data" object with all these keys. A missing key throws
                // inside the listener, and the fields that follow stay unset.
                // The exception is caught and ignored, as blogs ignores an answer in another format.
                try {
                    reponse_nicename = response.getJSONObject("data").getString("user_nicename")
                    reponse_firstname = response.getJSONObject("data").getString("first_name")
                    reponse_avatar = response.getJSONObject("data").getString("avatar")
                    reponse_clubestatus = response.getJSONObject("data").getString("clubestatus")
                    reponse_Token = response.getJSONObject("data").getString("auth")
                    reponse_codeMembership = response.getJSONObject("data").getString("codeMembership")
                } catch (ex: JSONException) {
                }
            }, Response.ErrorListener { })
        // Allows 10 seconds per attempt with Volley's default retry count and backoff multiplier.
        jsonRequest.retryPolicy = DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        queue.add(jsonRequest)

        var club =
            PreferenceManager.getDefaultSharedPreferences(this).getString("club", "false")

        MobileAds.initialize(this, AdsInitListener)
        val mAdView = findViewById<AdView>(R.id.adView_historia)
        val adRequest = AdRequest.Builder().build()
        // Only the exact value "false" loads the banner and picks the ad-area up button; any other
        // value takes the club branch.
        if (club == "false") {
            findViewById<Button>(R.id.boton_arriba_publicidad_historia).visibility = View.VISIBLE
            findViewById<Button>(R.id.boton_arriba_historia).visibility = View.GONE
            mAdView.loadAd(adRequest)
        } else {
            findViewById<Button>(R.id.boton_arriba_publicidad_historia).visibility = View.GONE
            findViewById<Button>(R.id.boton_arriba_historia).visibility = View.VISIBLE
        }
        // page and items live in HistoriaState rather than in this activity, so they are reset
        // here before the first load.
        page = 1
        items.clear()
        findViewById<SwipeRefreshLayout>(R.id.swipeContainer_view_historia)
            .setOnRefreshListener {
                // Pull to refresh restarts at page 1, and loadPage clears the items for that page;
                // the spinner is stopped at once because the progress bar shows the load.
                findViewById<RecyclerView>(R.id.view_historia).removeAllViews()
                page = 1
                loadPage("1")
                findViewById<SwipeRefreshLayout>(R.id.swipeContainer_view_historia).isRefreshing =
                    false

            }

        // Refrescar UI
        findViewById<SwipeRefreshLayout>(R.id.swipeContainer_view_historia).setColorSchemeResources(
            android.R.color.holo_red_dark,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
        )
        // Runs on every scroll change: it stores the offset in ListState for loadPage, swaps the
        // header buttons by position, and requests the next page at the bottom.
        findViewById<RecyclerView>(R.id.view_historia).viewTreeObserver.addOnScrollChangedListener {
            scrollOffset =
                findViewById<RecyclerView>(R.id.view_historia).computeVerticalScrollOffset()
            Log.i(
                "donde esta",
                scrollOffset.toString()
            )
            // Any offset above 0 hides the avatar, menu and title buttons; they return only at the
            // very top.
            if (scrollOffset > 0) {
                // 0 es la parte superior de la lista
                findViewById<CircularImageView>(R.id.boton_avatar_historia).visibility = View.GONE
                findViewById<ImageView>(R.id.boton_menu_inicio_historia).visibility = View.GONE

                findViewById<Button>(R.id.boton_fake_noticias_historia).visibility = View.GONE
            } else {
                findViewById<CircularImageView>(R.id.boton_avatar_historia).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.boton_menu_inicio_historia).visibility = View.VISIBLE
                findViewById<Button>(R.id.boton_fake_noticias_historia).visibility = View.VISIBLE
            }
            findViewById<Button>(R.id.boton_arriba_historia).visibility = View.GONE
            findViewById<Button>(R.id.boton_arriba_publicidad_historia).visibility = View.GONE
            // Past 100 pixels the up button matching the club value appears; a club value that is
            // neither "true" nor "false" shows none.
            if (scrollOffset > 100) {
                if (club == "true") {
                    findViewById<Button>(R.id.boton_arriba_historia).visibility = View.VISIBLE
                    findViewById<Button>(R.id.boton_arriba_publicidad_historia).visibility =
                        View.GONE
                }
                if (club == "false") {
                    findViewById<Button>(R.id.boton_arriba_historia).visibility = View.GONE
                    findViewById<Button>(R.id.boton_arriba_publicidad_historia).visibility =
                        View.VISIBLE

                }
            } else {
                findViewById<Button>(R.id.boton_arriba_historia).visibility = View.GONE
                findViewById<Button>(R.id.boton_arriba_publicidad_historia).visibility = View.GONE

            }

            // Al llegar al final de la lista se carga la página siguiente
            if (!findViewById<RecyclerView>(R.id.view_historia).canScrollVertically(1)) {
                // Both listeners in loadPage clear loadingPage, whether the answer arrives or the
                // request fails.
                if (loadingPage) return@addOnScrollChangedListener
                loadingPage = true
                // The offset at the bottom is saved for loadPage, which scrolls back past it once
                // the rebuilt adapter shows the longer list.
                scrollOffset =
                    findViewById<RecyclerView>(R.id.view_historia)
                        .computeVerticalScrollOffset()
                Log.i(
                    "donde get",
                    scrollOffset.toString()
                )
                page++
                loadPage(page.toString())

            }
        }
        // A tap opens the article or, for highlighted dates, a calendar event; swiping left goes
        // to the main screen and swiping right to the menu.
        findViewById<RecyclerView>(R.id.view_historia)
            .addOnItemTouchListener(RecyclerTouchListener(this, findViewById<RecyclerView>(R.id.view_historia), object :
                RecyclerTouchListener.ItemTouchCallbacks {

                override fun onItemClick(view: View, position: Int) {
                    val prefs =
                        PreferenceManager.getDefaultSharedPreferences(applicationContext)
                    // The event values are read from preferences at tap time, not from the tapped
                    // row's PostEntry.
                    val que_abre = prefs.getString("que_abre", "Ediciones ESC")
                    val evento = prefs.getString("evento", "").toString()
                    val dia_Evento = prefs.getInt("el_dia", 1)
                    val mes_Evento = prefs.getInt("el_mes", 1)

                    val mes_Evento_now = mes_Evento
                    val ano_Evento_now = prefs.getInt("el_ano", 1)
                    val horario = prefs.getString("hora", "").toString()


                    if (que_abre == "Fechas destacadas") {
                        // Se quitan los segundos de la hora (HH:MM:SS)
                        val horario_intent = horario.substring(0, horario.length - 3)
                        val partsss = horario_intent.split(":")
                        val hora: Int = partsss[0].toInt()
                        val minuto: Int = partsss[1].toInt()
                        var allday = false
                        if (horario_intent == "00:00") {
                            allday = true
                        }
                        val beginTime: Calendar = Calendar.getInstance()
                        // Calendar months count from 0, hence mes_Evento_now - 1; seconds are set
                        // to 0.
                        beginTime.set(
                            ano_Evento_now,
                            mes_Evento_now - 1,
                            dia_Evento,
                            hora,
                            minuto,
                            0
                        )

                        val startMillis = beginTime.timeInMillis

                        // ACTION_EDIT with the event item type opens a calendar editor prefilled
                        // with the title and with the end equal to the start.
                        val intent = Intent(Intent.ACTION_EDIT)
                        intent
                            .setType("vnd.android.cursor.item/event")
                            .putExtra("beginTime", startMillis)
                            .putExtra("endTime", startMillis)
                            .putExtra("allDay", allday)
                            .putExtra("title", evento)

                        startActivity(intent)
                    } else {
                        // The banner is hidden while the article is open; onResume shows it again.
                        findViewById<AdView>(R.id.adView_historia).visibility = View.INVISIBLE
                        startActivity(Intent(applicationContext, noticia::class.java))
                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)
                    }
                }

                override fun onSwipeLeft(view: View, position: Int) {
                    val prefs =
                        PreferenceManager.getDefaultSharedPreferences(applicationContext)
                    // Stores Actualidad as the mode with an empty category, closes this screen and
                    // opens MainActivity without an animation.
                    prefs.edit()
                        .putString("que_abre", "Actualidad")
                        .putString("categoria", "")
                        .apply()
                    finish()
                    startActivity(Intent(applicationContext, MainActivity::class.java))
                    this@historia.overridePendingTransition(0, 0)
                }

                override fun onSwipeRight(view: View, position: Int) {
                    findViewById<AdView>(R.id.adView_historia).visibility = View.GONE
                    startActivity(Intent(applicationContext, menu::class.java))
                    overridePendingTransition(R.anim.slide_right_out, R.anim.slide_left_out)
                }
            }))

        this.getWindow().statusBarColor = Color.BLACK //Aqui coloco el color que quiero

        var nick_prefs = PreferenceManager.getDefaultSharedPreferences(this).getString("nick", "")
        var token_prefs = PreferenceManager.getDefaultSharedPreferences(this).getString("token", "")
        var club2 =PreferenceManager.getDefaultSharedPreferences(this).getString("club", "false")
        var avatar =PreferenceManager.getDefaultSharedPreferences(this).getString("avatar", "")
        // Without a token the avatar keeps its default image and gets a white border; with one,
        // the stored avatar is loaded and the border color tells club members apart from other
        // users.
        if (token_prefs == "") {
            findViewById<CircularImageView>(R.id.boton_avatar_historia).setBorderColor(
                resources.getColor(
                    R.color.blanco
                )
            )
        } else {
            Picasso.get().load(avatar).into(findViewById<CircularImageView>(R.id.boton_avatar_historia),null)
            if(club2=="true"){
                findViewById<CircularImageView>(R.id.boton_avatar_historia).setBorderColor(
                    resources.getColor(
                        R.color.color_socio
                    )
                )

            }
            if(club2=="false"){
                findViewById<CircularImageView>(R.id.boton_avatar_historia).setBorderColor(
                    resources.getColor(
                        R.color.color_usuario
                    )
                )

            }
        }

        //Una forma de programar boton arriba
        findViewById<Button>(R.id.boton_arriba_historia).setOnClickListener(
            ButtonClickListener(
                0, this
            )
        )
        //Otra forma de programar boton arriba de publicidad
        findViewById<Button>(R.id.boton_arriba_publicidad_historia).setOnClickListener(
            ButtonClickListener(
                1, this
            )
        )
        //Otra forma de programar botón avatar de usuario
        findViewById<CircularImageView>(R.id.boton_avatar_historia).setOnClickListener(
            ButtonClickListener(
                2, this
            )
        )
        //Otra forma de programar menu hamburguesa
        findViewById<ImageView>(R.id.boton_menu_inicio_historia).setOnClickListener(
            ButtonClickListener(
                3, this
            )
        )
        // Both up buttons start hidden, overriding the choice made with the ad setup above; the
        // scroll listener shows one once the list is scrolled past 100 pixels.
        findViewById<Button>(R.id.boton_arriba_historia).visibility = View.GONE
        findViewById<Button>(R.id.boton_arriba_publicidad_historia).visibility = View.GONE
    }

    /**
     * Decides on each return whether to reload the list: a pending push link opens its article
     * first, and the list restarts at page 1 unless de_menu or de_webview is "si".
     */
    override fun onResume() {
        super.onResume()
        findViewById<AdView>(R.id.adView_historia).visibility = View.VISIBLE
        var link_push = PreferenceManager.getDefaultSharedPreferences(this).getString("link_push", "")
        // A waiting push link is moved to "link" and cleared, so the article opens once for it.
        if(link_push!=""){
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("link", link_push)
                 .putString("link_push", "")
                 .putString("titulo", "")
                .apply()
            startActivity(Intent(applicationContext, noticia::class.java))

        }
        var que_menu = PreferenceManager.getDefaultSharedPreferences(this).getString("de_menu", "no")
        // de_menu "si" keeps the current list and position; it is reset to "no" at the end, so the
        // next resume reloads.
        if (que_menu !="si"){
            page = 1
            var que_menuSolo = PreferenceManager.getDefaultSharedPreferences(this)
            if (que_menuSolo.getString("de_webview", "no")!="si"){
                // loadPage only queues the request; items.clear() below runs before the answer is
                // delivered on the main thread, so the list refills with page 1 alone.
                findViewById<RecyclerView>(R.id.view_historia).removeAllViews()
                loadPage("1")
                items.clear()
                findViewById<RecyclerView>(R.id.view_historia).scrollTo(0,0)
                findViewById<Button>(R.id.boton_fake_noticias_historia).visibility = View.VISIBLE
                findViewById<CircularImageView>(R.id.boton_avatar_historia).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.boton_menu_inicio_historia).visibility = View.VISIBLE

            }
            // de_webview is reset only on this path; while de_menu is "si" it keeps its value for
            // a later resume.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("de_webview", "no").apply()

        }

        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("de_menu", "no").apply()


    }


    /**
     * Fetches one page for the current mode as a string and wraps it in an object so the top-level
     * JSON array can be read; page 1 replaces the list, later pages add to it, and the adapter and
     * layout manager are built anew each time.
     */
    fun loadPage(pagina_historia: String) {
        findViewById<ProgressBar>(R.id.progressBar_historia).visibility = View.VISIBLE

        // Marca de tiempo que se envía en el parámetro refrescar
        val dates = Calendar.getInstance()
        // The timestamp makes each request URL distinct, so Volley does not reuse a cached answer
        // for an earlier URL; its month part counts from 0.
        val dia_mes_hora_minuto_segundo =
            "${dates.get(Calendar.YEAR)}-${dates.get(Calendar.MONTH)}-${dates.get(Calendar.DAY_OF_MONTH)}-${dates.get(
                Calendar.HOUR_OF_DAY)}-${dates.get(Calendar.MINUTE)}-${dates.get(Calendar.SECOND)}"
        // Page 1 starts the list afresh; other pages add to it.
        if (pagina_historia == "1") {
            items.clear()
        }
        var dev_api = PreferenceManager.getDefaultSharedPreferences(this).getString("dev_api", "https://api.contest-fans.example")
        var categoria = PreferenceManager.getDefaultSharedPreferences(this).getString("categoria", "")
        var que_abre = PreferenceManager.getDefaultSharedPreferences(this).getString("que_abre", "Ediciones ESC")
        var palabra = PreferenceManager.getDefaultSharedPreferences(this).getString("palabra", "")
        // The search word is URL-encoded as UTF-8, as blogs does, so spaces, & and # stay part of it.
        val palabra_url = if (palabra != null) URLEncoder.encode(palabra, "UTF-8") else null
        var busqueda = ""
        // A mode not matched below keeps this base path, with no page parameter.
        var tipo = "/wp-json/wp/v2/eurovision"
        var nuevoHistorial = dev_api + tipo
        if (que_abre.equals("Ediciones ESC")) {
            tipo = "/wp-json/wp/v2/eurovision?page="
            nuevoHistorial = dev_api + tipo + pagina_historia+ "&refrescar=" +dia_mes_hora_minuto_segundo
        }
        if (que_abre.equals("Ediciones ESC Junior")) {
            tipo = "/wp-json/wp/v2/eurovision_junior?page="
            nuevoHistorial = dev_api + tipo + pagina_historia+ "&refrescar=" +dia_mes_hora_minuto_segundo
        }
        // Search modes put the encoded word before the page, and busqueda names the list mode that
        // the no-results dialog and the row handler receive as queAbreAfterClear.
        if (que_abre.equals("Búsqueda en ESC")) {
            tipo = "/wp-json/wp/v2/participante?search="
            busqueda = "Ediciones ESC"
            nuevoHistorial = dev_api + tipo + palabra_url+ "&page="+ pagina_historia+ "&refrescar=" +dia_mes_hora_minuto_segundo
        }
        if (que_abre.equals("Búsqueda en ESC Junior")) {
            tipo = "/wp-json/wp/v2/participante_junior?search="
            busqueda = "Ediciones ESC Junior"
            nuevoHistorial = dev_api + tipo + palabra_url+ "&page="+ pagina_historia+ "&refrescar=" +dia_mes_hora_minuto_segundo
        }
        if (que_abre.equals("Fechas destacadas")) {
            tipo = "/wp-json/wp/v2/evento?page="
            nuevoHistorial = dev_api + tipo + pagina_historia+ "&refrescar=" +dia_mes_hora_minuto_segundo
        }

        val queue = Volley.newRequestQueue(this)
        // Petición GET
        val jsonRequest = StringRequest(Request.Method.GET, nuevoHistorial,
            Response.Listener { response ->
                loadingPage = false
                // The body is wrapped as {"lista":…} because JSONObject cannot parse a bare array;
                // an answer like [{…},{…}] becomes a two-element lista.
                var otraRespuesta =  "{\"lista\":$response}"
                findViewById<ProgressBar>(R.id.progressBar_historia).visibility = View.GONE

                // A body that is not valid JSON, such as an HTML error page, shows a
                // server-problem toast and is treated as an empty list.
                try {
                    JSONObject(otraRespuesta)
                } catch (e: java.lang.Exception) {
                    toast("Hay problemas con el servidor inténtalo en unos minutos")

                    otraRespuesta = "{\"lista\":[]}"
                }
                val resultado = JSONObject(otraRespuesta)
                val s = resultado.getJSONArray("lista")
                val mycount1 = s.length()
                Log.i("respuesta", mycount1.toString())

                // An empty answer gets a toast for dates and an OK dialog for searches; editions
                // show nothing extra.
                if(mycount1==0 && que_abre =="Fechas destacadas"){
                    toast("Aún no existen fechas en el calendario de enventos")
                    }
                if(mycount1==0 && (que_abre=="Búsqueda en ESC Junior" || que_abre=="Búsqueda en ESC")){
                    val builder = AlertDialog.Builder(this)
                     builder.setTitle("$que_abre: Sin resultados")
                     builder.setMessage("No se ha encontrado ningún resultado buscando $palabra")
                    builder.setPositiveButton(android.R.string.ok, HistoriaDialogListener(HistoriaDialog(this, que_abre, palabra, busqueda)))
                    builder.show()
                }

                // Rows are added only for the five known modes; any other mode leaves the previous
                // adapter in place.
                if (que_abre=="Ediciones ESC" || que_abre=="Ediciones ESC Junior" || que_abre=="Búsqueda en ESC" || que_abre=="Búsqueda en ESC Junior" || que_abre=="Fechas destacadas") {
                    for (i in 0 until mycount1) {
                        // Every object must have all eight keys, since get throws JSONException on
                        // a missing one; nested values are stored as their JSON text, which is why
                        // the adapter strips wrappers like {"rendered":"…"}.
                        val item = s.getJSONObject(i)
                        val postlink = item.get("link").toString()
                        val imagenpost = item.get("featured_image_url").toString()
                        val fechapost = item.get("date").toString()
                        val año_eurovision = item.get("id").toString()
                        val nombrecapitulo = item.get("title").toString()
                        val categoriapost = item.get("main_category").toString()
                        val banderapais = item.get("categories").toString()
                        val contenidopost = item.get("content").toString()

                        items.add(
                            PostEntry(
                                postlink,
                                imagenpost,
                                fechapost,
                                año_eurovision,
                                nombrecapitulo,
                                categoriapost,
                                banderapais,
                                contenidopost
                            )
                        )

                    }
                    // A fresh adapter over the same items list is built for each answer, so added
                    // pages appear once it is set on the view.
                    recyclerView =
                        findViewById(R.id.view_historia)
                    layoutManager =
                        LinearLayoutManager(this)
                    adapter = ItemAdapter(
                        items,
                        clicklistener = HistoriaItemClickHandler(HistoriaDialog(this, que_abre, palabra, busqueda))
                    )
                }
                // The isLarge resource switches to a two-column grid; gridMode also drives the
                // blank header in ItemAdapter.
                if(resources.getBoolean(R.bool.isLarge)){
                   gridMode = "si"
                }else{
                    gridMode = "no"
                }
                if (gridMode == "si") {
                    layoutManager =
                        GridLayoutManager(
                            applicationContext,
                            2
                        )
                }

                recyclerView?.layoutManager = layoutManager
                recyclerView?.adapter = adapter

                // Setting a new adapter returns the list to the top, so later pages scroll back by
                // the saved offset plus 300 pixels; with an offset of 2400 that is 2700.
                if (pagina_historia.toInt() != 1) {
                    Log.i("donde dentro",scrollOffset.toString())

                    findViewById<RecyclerView>(R.id.view_historia).scrollBy(0, scrollOffset + 300)
                }
            },
            Response.ErrorListener {
                // A failed request only clears the guard and hides the progress bar; no message is
                // shown and the list is unchanged.
                loadingPage = false
                findViewById<ProgressBar>(R.id.progressBar_historia).visibility = View.GONE

            })
        jsonRequest.retryPolicy =
            DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        queue.add(jsonRequest)
    }


}

/**
 * The state of a historia list that its row taps and no-results dialog act on.
 */
class HistoriaDialog(
    @JvmField val historiaActivity: historia,
    @JvmField val queAbre: String?,
    @JvmField val palabra: String?,
    @JvmField val queAbreAfterClear: String?
)
