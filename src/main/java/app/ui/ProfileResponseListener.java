/*
 * Refreshes the stored profile from a Volley reply and updates the avatar button in MainActivity.
 * It uses the same one-element "lista" wrapping as the login reply. It saves token, display name,
 * club flag, avatar and the given credentials to default preferences. It then sets the avatar
 * button's image and border colour from the token and club values. JSON errors end in a
 * server-problem toast.
 */
package app.ui;

import org.jetbrains.anko.ToastsKt;
import com.android.volley.Response;
import com.squareup.picasso.Picasso;
import kotlin.jvm.internal.Intrinsics;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalneno.eurovision_spain.MainActivity;
import com.dalneno.eurovision_spain.R;
import com.github.siyamed.shapeimageview.CircularImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProfileResponseListener implements Response.Listener<JSONObject> {
  public final MainActivity activity;
  public final String usernameField;
  public final String passwordField;

  public void onResponse(JSONObject response) {
    try {
      String jsonData = response.toString();
      Intrinsics.checkNotNullExpressionValue(jsonData, "response.toString()");
      String originalData;
      try {
        new JSONObject(jsonData);
        // An invalid reply becomes an empty array, so getJSONObject(0) throws and the outer catch
        // toasts again.
        originalData = "{\"lista\":[" + jsonData + "]}";
      } catch (Exception e) {
        ToastsKt.toast(activity, "Hai problemas con el servidor, inténtalo en unos minutos");
        originalData = "{\"lista\":[]}";
      }
      JSONObject jsonObj = new JSONObject(originalData);
      JSONArray jsonArray = jsonObj.getJSONArray("lista");
      Intrinsics.checkNotNullExpressionValue(jsonArray, "jsonObj.getJSONArray(\"lista\")");
      JSONObject jsonObject = jsonArray.getJSONObject(0);
      Intrinsics.checkNotNullExpressionValue(jsonObject, "jsonArray.getJSONObject(i)");
      // Read only so that a reply without "message" throws and nothing is saved.
      jsonObject.get("message").toString();
      String token = jsonObject.get("token").toString();
      String nick = jsonObject.get("user_display_name").toString();
      String club = jsonObject.get("club").toString();
      String avatar = jsonObject.get("avatar").toString();
      SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
      Intrinsics.checkExpressionValueIsNotNull(defaultPrefs, "PreferenceManager.getDef…ltSharedPreferences(this)");
      // String.valueOf stores a null username or password as the text "null"; no user id is read
      // or stored here.
      defaultPrefs.edit()
            .putString("token", token)
            .putString("nick", nick)
            .putString("club", club)
            .putString("avatar", avatar)
            .putString("usuario", String.valueOf(usernameField)).putString("contrasena", String.valueOf(passwordField)).apply();
      // An empty token means no logged-in user: the avatar image is not loaded and the border
      // turns white.
      if (Intrinsics.areEqual(token, "")) {
        ((CircularImageView) activity.findCachedView(R.id.boton_avatar)).setBorderColor(activity.getResources().getColor(R.color.blanco));
      } else {
        // Picasso loads the image asynchronously into the button; null means no completion
        // callback.
        Picasso.get()
            .load(avatar)
            .into((CircularImageView) activity.findCachedView(R.id.boton_avatar), null);
        // The club value must be exactly "true" or "false"; any other text leaves the current
        // border colour unchanged.
        if (Intrinsics.areEqual(club, "true")) {
          ((CircularImageView) activity.findCachedView(R.id.boton_avatar))
              .setBorderColor(activity.getResources().getColor(R.color.color_socio));
        }
        if (Intrinsics.areEqual(club, "false")) {
          ((CircularImageView) activity.findCachedView(R.id.boton_avatar))
              .setBorderColor(activity.getResources().getColor(R.color.color_usuario));
        }
      }
    } catch (JSONException exception) {
      // Preferences are only written when every key was read, so a failed parse keeps the previous
      // profile.
      ToastsKt.toast(activity, "Hai problemas con el servidor, inténtalo en unos minutos");
    }
  }


  /**
   * The credentials are stored as given and only saved once a reply arrives.
   */
  public ProfileResponseListener(MainActivity activity, String usernameField, String passwordField) {
    this.activity = activity;
    this.usernameField = usernameField;
    this.passwordField = passwordField;
  }
}
