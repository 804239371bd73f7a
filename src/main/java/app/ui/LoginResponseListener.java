/*
 * Handles a successful Volley login response. It wraps the reply in a one-element "lista" array
 * and reads token, display name, club flag, avatar and user id from that element. It saves these,
 * with the typed username and password, to default shared preferences. It then tags the user in
 * OneSignal, closes the login screen and opens MainActivity. Any JSON error along the way ends in
 * a server-problem toast.
 */
package app.ui;

import org.jetbrains.anko.ToastsKt;
import com.onesignal.OneSignal;
import com.android.volley.Response;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.view.View;
import android.widget.ProgressBar;

import com.dalneno.eurovision_spain.MainActivity;
import com.dalneno.eurovision_spain.R;
import com.dalneno.eurovision_spain.login;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoginResponseListener implements Response.Listener<JSONObject> {

  public final login loginActivity;

  public final Editable usernameField;

  public final Editable passwordField;

  public void onResponse(JSONObject response) {
    try {
      String jsonData = response.toString();
      Intrinsics.checkNotNullExpressionValue(jsonData, "response.toString()");
      String wrappedData;
      // Parsing once only confirms that the text is a JSON object, e.g. {"token":"t"} becomes
      // {"lista":[{"token":"t"}]}, so later steps can always read element 0.
      try {
        new JSONObject(jsonData);

        wrappedData = "{\"lista\":[" + jsonData + "]}";
      } catch (Exception e) {
        ToastsKt.toast(loginActivity, "Hai problemas con el servidor, inténtalo en unos minutos");
        // With an empty array, getJSONObject(0) below throws JSONException, so control reaches the
        // outer catch and the same toast is shown again.
        wrappedData = "{\"lista\":[]}";
      }
      JSONObject jsonObj = new JSONObject(wrappedData);
      JSONArray jsonArray = jsonObj.getJSONArray("lista");
      Intrinsics.checkNotNullExpressionValue(jsonArray, "jsonObj.getJSONArray(\"lista\")");
      JSONObject jsonObject = jsonArray.getJSONObject(0);
      Intrinsics.checkNotNullExpressionValue(jsonObject, "jsonArray.getJSONObject(i)");
      // The value is discarded; the call only makes a reply without a "message" key throw
      // JSONException and skip the login.
      jsonObject.get("message").toString();
      // Each get() throws if its key is missing; toString() turns non-string values into text,
      // e.g. a boolean club becomes "true" or "false".
      String token = jsonObject.get("token").toString();
      String nick = jsonObject.get("user_display_name").toString();
      String club = jsonObject.get("club").toString();
      String avatar = jsonObject.get("avatar").toString();
      String userId = jsonObject.get("user_id").toString();
      SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(loginActivity);
      Intrinsics.checkExpressionValueIsNotNull(defaultPrefs, "PreferenceManager.getDef…ltSharedPreferences(this)");
      defaultPrefs.edit()
              .putString("token", token)
              .putString("nick", nick)
              .putString("club", club)
              .putString("avatar", avatar)
              .putString("usuario", usernameField.toString())
              .putString("contrasena", passwordField.toString())
              .putString("user_id", userId)
              .apply();
      ToastsKt.toast(loginActivity, "Bienvenido " + nick);
      // The tag values are read back from preferences; apply() has already updated them in memory,
      // so the values just saved are seen.
      OneSignal.initWithContext(loginActivity);
      OneSignal.setAppId("YOUR_APP_ID");
      SharedPreferences defaultPrefs2 = PreferenceManager.getDefaultSharedPreferences(loginActivity);
      Intrinsics.checkExpressionValueIsNotNull(defaultPrefs2, "PreferenceManager.getDef…ltSharedPreferences(this)");
      // The default "false" applies only if "club" is absent, which cannot happen right after the
      // put above.
      String socio = defaultPrefs2.getString("club", "false");
      String prefUsername;
      SharedPreferences defaultPrefs3 = PreferenceManager.getDefaultSharedPreferences(loginActivity);
      Intrinsics.checkExpressionValueIsNotNull(defaultPrefs3, "PreferenceManager.getDef…ltSharedPreferences(this)");
      prefUsername = defaultPrefs3.getString("usuario", "no logueado");
      OneSignal.sendTag("usuario", prefUsername);
      OneSignal.sendTag("socio", socio);
      // The login screen is finished before MainActivity starts, and the transition override must
      // follow the start call to take effect.
      loginActivity.finish();
      AnkoInternals.internalStartActivity(loginActivity, MainActivity.class, new Pair[0]);
      loginActivity.overridePendingTransition(R.anim.slide_derecha_a_izquierda, R.anim.slide_izquierda_a_derecha);
      // This is reached only if every step above succeeded; the catch branch shows a toast and
      // leaves the bar as it is.
      ProgressBar progressBar = (ProgressBar) loginActivity.findCachedView(R.id.progressBar_login);
      Intrinsics.checkNotNullExpressionValue(progressBar, "progressBar_login");
      progressBar.setVisibility(View.GONE);
    } catch (JSONException exception) {
      ToastsKt.toast(loginActivity, "Hai problemas con el servidor, inténtalo en unos minutos");
    }
  }


  /**
   * The two Editables are kept as live field contents, not copied strings.
   */
  public LoginResponseListener(login loginActivity, Editable usernameField, Editable passwordField) {
    this.loginActivity = loginActivity;
    this.usernameField = usernameField;
    this.passwordField = passwordField;
  }
}
