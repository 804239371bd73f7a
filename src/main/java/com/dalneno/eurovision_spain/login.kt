/*
 * Shows the login form. Each press of its button shows the progress bar and posts the typed user
 * name and password as JSON to the jwt-auth token path under the dev_api base.
 * LoginResponseListener and LoginErrorListener receive this activity, and the response listener
 * also gets the two fields, to act on the reply.
 */
package com.dalneno.eurovision_spain

import app.net.volley.JsonObjectRequest
import app.ui.LoginErrorListener
import app.ui.LoginResponseListener

import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.Volley

import org.json.JSONObject

/**
 * Login screen. Posts the user and password to the jwt-auth token endpoint; LoginResponseListener
 * stores the session and LoginErrorListener reports a refusal.
 */
class login : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        findViewById<Button>(R.id.boton_login).setOnClickListener {
            val userName = findViewById<EditText>(R.id.usuario_login).text
            val passWord = findViewById<EditText>(R.id.contrasena_login).text
            findCachedView(R.id.progressBar_login)?.visibility = View.VISIBLE
            // A saved dev_api base replaces the built-in default, which is how the tests send the
            // login to a local server.
            val devApi = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("dev_api", "https://www.fanclub.example")
            // The texts are read when the button is pressed, so later edits to the fields do not
            // change this request.
            val postMap = JSONObject()
            postMap.put("username", userName.toString())
            postMap.put("password", passWord.toString())
            val request = JsonObjectRequest(
                Request.Method.POST,
                "$devApi/wp-json/jwt-auth/v1/token",
                postMap,
                LoginResponseListener(this, userName, passWord),
                LoginErrorListener(this)
            )
            // Allows 10 seconds per attempt, with Volley's default retry count and backoff.
            request.setRetryPolicy(
                DefaultRetryPolicy(
                    10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                )
            )
            // Builds a new request queue on every press instead of sharing one.
            Volley.newRequestQueue(this).add(request)
        }
    }

    fun findCachedView(id: Int): View? = findViewById(id)
}
