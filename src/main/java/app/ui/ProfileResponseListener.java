package app.ui;

import a.a.c5;
import a.b.b.q;
import a.f.a.s;
import e.d.b.b_2;
import e.d.b.d_2;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalneno.eurovision_spain.MainActivity;
import com.dalneno.eurovision_spain.R;
import com.github.siyamed.shapeimageview.CircularImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ProfileResponseListener<T> implements q.b_2 {
  public final MainActivity activity;
  public final d_2 usernameField;
  public final d_2 passwordField;

  public void a(Object response) {
    try {
      String jsonData = ((JSONObject) response).toString();
      b_2.d(jsonData, "response.toString()");
      String originalData;
      try {
        new JSONObject(jsonData);
        originalData = "{\"lista\":[" + jsonData + "]}";
      } catch (Exception e) {
        c5.j(activity, "Hai problemas con el servidor, inténtalo en unos minutos");
        originalData = "{\"lista\":[]}";
      }
      JSONObject jsonObj = new JSONObject(originalData);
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
      SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
      b_2.b(defaultPrefs, "PreferenceManager.getDef…ltSharedPreferences(this)");
      defaultPrefs.edit()
            .putString("token", token)
            .putString("nick", nick)
            .putString("club", club)
            .putString("avatar", avatar)
            .putString("usuario", String.valueOf((String) usernameField.b)).putString("contrasena", String.valueOf((String) passwordField.b)).apply();
      if (b_2.a(token, "")) {
        ((CircularImageView) activity.findCachedView(R.id.boton_avatar_blogs)).setBorderColor(activity.getResources().getColor(R.color.blanco));
      } else {
        s.d()
            .e(avatar)
            .a((CircularImageView) activity.findCachedView(R.id.boton_avatar), null);
        if (b_2.a(club, "true")) {
          ((CircularImageView) activity.findCachedView(R.id.boton_avatar))
              .setBorderColor(activity.getResources().getColor(R.color.color_socio));
        }
        if (b_2.a(club, "false")) {
          ((CircularImageView) activity.findCachedView(R.id.boton_avatar))
              .setBorderColor(activity.getResources().getColor(R.color.color_usuario));
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }


  public ProfileResponseListener(MainActivity activity, d_2 usernameField, d_2 passwordField) {
    this.activity = activity;
    this.usernameField = usernameField;
    this.passwordField = passwordField;
  }

  /** Rethrows any throwable, checked ones included, without declaring it. */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
