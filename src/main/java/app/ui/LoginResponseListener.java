package app.ui;

import a.a.c5;
import a.a.w3;
import a.b.b.q;
import e.d.b.b_2;
import e.d.b.d_2;
import h.a.a.b.a_2;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.widget.ProgressBar;

import com.dalneno.eurovision_spain.MainActivity;
import com.dalneno.eurovision_spain.R;
import com.dalneno.eurovision_spain.login;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LoginResponseListener<T> implements q.b_2 {

  public final login loginActivity;

  public final d_2 usernameField;

  public final d_2 passwordField;

  public void a(Object response) {
    try {
      String jsonData = ((JSONObject) response).toString();
      b_2.d(jsonData, "response.toString()");
      String wrappedData;
      try {
        new JSONObject(jsonData);

        wrappedData = "{\"lista\":[" + jsonData + "]}";
      } catch (Exception e) {
        c5.j(loginActivity, "Hai problemas con el servidor, inténtalo en unos minutos");
        wrappedData = "{\"lista\":[]}";
      }
      JSONObject jsonObj = new JSONObject(wrappedData);
      JSONArray jsonArray = jsonObj.getJSONArray("lista");
      b_2.d(jsonArray, "jsonObj.getJSONArray(\"lista\")");
      jsonArray.length();
      JSONObject jsonObject = jsonArray.getJSONObject(0);
      b_2.d(jsonObject, "jsonArray.getJSONObject(i)");
      jsonObject.get("message").toString();
      String token = jsonObject.get("token").toString();
      String nick = jsonObject.get("user_display_name").toString();
      String club = jsonObject.get("club").toString();
      String avatar = jsonObject.get("avatar").toString();
      String userId = jsonObject.get("user_id").toString();
      SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(loginActivity);
      b_2.b(defaultPrefs, "PreferenceManager.getDef…ltSharedPreferences(this)");
      defaultPrefs.edit()
              .putString("token", token)
              .putString("nick", nick)
              .putString("club", club)
              .putString("avatar", avatar)
              .putString("usuario", ((Editable) usernameField.b).toString())
              .putString("contrasena", ((Editable) passwordField.b).toString())
              .putString("user_id", userId.toString())
              .apply();
      c5.j(loginActivity, "Bienvenido " + nick);
      w3.E(loginActivity);
      w3.X("YOUR_APP_ID");
      SharedPreferences defaultPrefs2 = PreferenceManager.getDefaultSharedPreferences(loginActivity);
      b_2.b(defaultPrefs2, "PreferenceManager.getDef…ltSharedPreferences(this)");
      String socio = defaultPrefs2.getString("club", "false");
      String prefUsername;
      SharedPreferences defaultPrefs3 = PreferenceManager.getDefaultSharedPreferences(loginActivity);
      b_2.b(defaultPrefs3, "PreferenceManager.getDef…ltSharedPreferences(this)");
      prefUsername = defaultPrefs3.getString("usuario", "no logueado");
      w3.V("usuario", prefUsername);
      w3.V("socio", socio);
      loginActivity.finish();
      a_2.a(loginActivity, MainActivity.class, new e.b_2[0]);
      loginActivity.overridePendingTransition(R.anim.slide_derecha_a_izquierda, R.anim.slide_izquierda_a_derecha);
      ProgressBar progressBar = (ProgressBar) loginActivity.findCachedView(R.id.progressBar_login);
      b_2.d(progressBar, "progressBar_login");
      progressBar.setVisibility(8);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }


  public LoginResponseListener(login loginActivity, d_2 usernameField, d_2 passwordField) {
    this.loginActivity = loginActivity;
    this.usernameField = usernameField;
    this.passwordField = passwordField;
  }

  /** Rethrows any throwable, checked ones included, without declaring it. */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
