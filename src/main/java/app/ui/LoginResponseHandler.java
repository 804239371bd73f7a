package app.ui;

import a.a.c5;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalneno.eurovision_spain.MainActivity;

import e.d.b.b_2;
import e.d.b.d_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoginResponseHandler<T> implements a.b.b.q.b_2 {
    public final MainActivity activity;
    public final d_2 contrasena;
    public final d_2 usuario;

    public LoginResponseHandler(MainActivity mainActivity, d_2 usuarioRef, d_2 contrasenaRef) {
        this.activity = mainActivity;
        this.usuario = usuarioRef;
        this.contrasena = contrasenaRef;
    }

    public void a(Object response) {
        try {
            String json = ((JSONObject) response).toString();
            b_2.d(json, "response.toString()");
            try {
                new JSONObject(json);
                json = "{\"lista\":[" + json + "]}";
            } catch (Exception ignored) {
                c5.j(this.activity, "Hai problemas con el servidor, inténtalo en unos minutos");
                json = "{\"lista\":[]}";
            }
            JSONArray jsonArray = new JSONObject(json).getJSONArray("lista");
            b_2.d(jsonArray, "jsonObj.getJSONArray(\"lista\")");
            jsonArray.length();
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            b_2.d(jsonObject, "jsonArray.getJSONObject(i)");
            jsonObject.get("message").toString();
            String token = jsonObject.get("token").toString();
            String nick = jsonObject.get("user_display_name").toString();
            String club = jsonObject.get("club").toString();
            String avatar = jsonObject.get("avatar").toString();
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
            b_2.b(defaultSharedPreferences, "PreferenceManager.getDef…ltSharedPreferences(this)");
            defaultSharedPreferences.edit()
                    .putString("token", token)
                    .putString("nick", nick)
                    .putString("club", club)
                    .putString("avatar", avatar)
                    .putString("usuario", (String) this.usuario.b)
                    .putString("contrasena", (String) this.contrasena.b)
                    .apply();
        } catch (JSONException exception) {
            throw rethrowUnchecked(exception);
        }
    }

    // Lets a checked exception leave a method that does not declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
