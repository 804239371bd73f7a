package com.dalneno.eurovision_spain

import android.preference.PreferenceManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import org.jetbrains.anko.startActivity

/**
 * Handles the four header buttons. index selects the action and must be 0 to 3.
 */
class ButtonClickListener(private val index: Int, private val activity: MainActivity) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (index) {
            0 -> {
                activity.findViewById<RecyclerView>(R.id.view_noticias).scrollToPosition(0)
            }
            1 -> {
                activity.findViewById<RecyclerView>(R.id.view_noticias).scrollToPosition(0)
            }
            // The avatar opens login when no token is stored, and configuracion otherwise.
            2 -> {
                val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                val token = prefs.getString("token", "")
                if (token == "") {
                    activity.startActivity<login>()
                } else {
                    activity.startActivity<configuracion>()
                }
                activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)
            }
            3 -> {
                val mAdView = activity.findViewById<AdView>(R.id.adView_main)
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
