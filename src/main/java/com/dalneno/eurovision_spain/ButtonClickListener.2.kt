package com.dalneno.eurovision_spain

import android.content.Intent
import android.preference.PreferenceManager
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdView

/**
 * One listener for the four header buttons. The id selects the action, and an unknown id does
 * nothing.
 */
class ButtonClickListener(private val id: Int, private val host: historia) : View.OnClickListener {

    override fun onClick(view: View) {
        when (id) {
            0 -> {
                host.findViewById<RecyclerView>(R.id.view_historia).smoothScrollToPosition(0)
            }
            // The ad variant of the scroll-up button behaves the same as id 0.
            1 -> {
                host.findViewById<RecyclerView>(R.id.view_historia).smoothScrollToPosition(0)
            }
            2 -> {
                var user_token = PreferenceManager.getDefaultSharedPreferences(host).getString("token", "")
                // Without a stored token, the avatar opens login. Otherwise it opens settings.
                if(user_token==""){
                    host.startActivity(Intent(host, login::class.java))

                }else{
                    host.startActivity(Intent(host, configuracion::class.java))
                }
                host.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)

            }
            3 -> {
                host.findViewById<AdView>(R.id.adView_historia).visibility = View.GONE
                host.startActivity(Intent(host, menu::class.java))
                host.overridePendingTransition(R.anim.slide_derecha_a_izquierda,R.anim.slide_derecha_a_izquierda)

            }
        }
    }
}
