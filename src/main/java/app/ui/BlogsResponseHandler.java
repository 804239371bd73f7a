/*
 * Handles a login reply from a Volley request started on the blogs screen. The reply is wrapped in
 * a one-element list and its token, display name, club and avatar are read. These are saved to the
 * default SharedPreferences with the user name and password given to the constructor. The edit is
 * applied only after every read succeeds. So a missing key or bad JSON saves nothing and ends in
 * the outer catch's server-problem toast.
 */
package app.ui;

import com.android.volley.Response;
import org.jetbrains.anko.ToastsKt;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalneno.eurovision_spain.blogs;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BlogsResponseHandler implements Response.Listener<JSONObject> {
    public final blogs blogsActivity;
    public final String contrasena;
    public final String usuario;

    public BlogsResponseHandler(blogs activity, String usuario, String contrasena) {
        this.blogsActivity = activity;
        this.usuario = usuario;
        this.contrasena = contrasena;
    }

    public void onResponse(JSONObject response) {
        try {
            String json = response.toString();
            Intrinsics.checkNotNullExpressionValue(json, "response.toString()");
            try {
                // Reparsing the text of an existing JSONObject succeeds, so the usual path yields
                // {"lista":[reply]} with the reply at index 0. If it ever fails, the list is empty
                // and getJSONObject(0) below throws JSONException.
                new JSONObject(json);
                json = "{\"lista\":[" + json + "]}";
            } catch (Exception ignored) {
                ToastsKt.toast(this.blogsActivity, "Hai problemas con el servidor, inténtalo en unos minutos");
                json = "{\"lista\":[]}";
            }
            JSONArray jsonArray = new JSONObject(json).getJSONArray("lista");
            Intrinsics.checkNotNullExpressionValue(jsonArray, "jsonObj.getJSONArray(\"lista\")");
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            Intrinsics.checkNotNullExpressionValue(jsonObject, "jsonArray.getJSONObject(i)");
            // The value is discarded, but get throws JSONException when message is absent, so such
            // a reply is treated as a failure.
            jsonObject.get("message").toString();
            String token = jsonObject.get("token").toString();
            String nick = jsonObject.get("user_display_name").toString();
            String club = jsonObject.get("club").toString();
            String avatar = jsonObject.get("avatar").toString();
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.blogsActivity);
            Intrinsics.checkExpressionValueIsNotNull(defaultSharedPreferences, "PreferenceManager.getDef…ltSharedPreferences(this)");
            defaultSharedPreferences.edit()
                    .putString("token", token)
                    .putString("nick", nick)
                    .putString("club", club)
                    .putString("avatar", avatar)
                    .putString("usuario", this.usuario)
                    .putString("contrasena", this.contrasena)
                    .apply();
        } catch (JSONException exception) {
            ToastsKt.toast(this.blogsActivity, "Hai problemas con el servidor, inténtalo en unos minutos");
        }
    }
}
