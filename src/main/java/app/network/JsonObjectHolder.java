/*
 * Wraps one of three objects, a JSON object, a user account API or an EPG action listener, and
 * records which one in kind (19, 27 and 26 respectively). Each method casts value to the type it
 * needs, so calling a method meant for a different kind fails with a ClassCastException. The put
 * methods return this, so calls can be chained to build up one JSON object.
 */
package app.network;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.ribbon.EpgActionListener;
import api.UserAccountApi;
import io.reactivex.Observable;
import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;
import dorvivio.phim.tv.shared.models.epg.EpgActionWrapper;
import dorvivio.phim.tv.shared.models.user.BaseResp;
import dorvivio.phim.tv.shared.models.user.LoginRequest;
import dorvivio.phim.tv.shared.models.user.LoginResponse;

public class JsonObjectHolder {
   // Selects which wrapped object this instance works on.
   public int kind;

   /**
    * Set once by the constructor; its runtime type decides which methods can be used.
    */
   public final Object value;

   public JsonObjectHolder(UserAccountApi userDataSource) {
      this.kind = 27;
      Intrinsics.checkNotNullParameter(userDataSource, "userDataSource");
      this.value = userDataSource;
   }

   public JsonObjectHolder(JSONObject object) {
      this.kind = 19;
      Object json = object;
      // A null argument is replaced by an empty object, so the put methods never act on null.
      if (object == null) {
         json = new JSONObject();
      }

      this.value = json;
   }

   public JsonObjectHolder(JSONObject object, int flags) {
      this.kind = 19;
      this.kind = 19;
      // This constructor starts from a new empty object whatever arguments are passed.
      this.value = new JSONObject();
   }

   public JsonObjectHolder(EpgActionListener listener) {
      this.kind = 26;
      this.value = listener;
   }

   public void handleEpgAction(EpgActionWrapper wrapper) {
      ((EpgActionListener)this.value).onEpgAction(wrapper);
   }

   public Observable<BaseResp<LoginResponse>> login(LoginRequest request) {
      Observable call = ((UserAccountApi)this.value).login(request);
      // A null result from the API ends here with a NullPointerException carrying this message.
      Objects.requireNonNull(call, "observableSource is null");
      return call;
   }

   public JsonObjectHolder putInt(String key, int number) {
      try {
         ((JSONObject)this.value).put(key, number);
         return this;
      } catch (Throwable e) {
         // A checked JSONException leaves this method unchecked, so callers need no throws clause.
         throw sneakyThrow(e);
      }
   }

   public JsonObjectHolder putArray(String key, JSONArray array) throws JSONException {
      ((JSONObject)this.value).put(key, array);
      return this;
   }

   public JsonObjectHolder putObject(String key, JSONObject value) throws JSONException {
      Intrinsics.checkNotNullParameter(value, "value");
      ((JSONObject)this.value).put(key, value);
      return this;
   }

   public JsonObjectHolder putString(String key, String text) {
      try {
         ((JSONObject)this.value).put(key, text);
         return this;
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // Because of erasure the cast does nothing at run time, and the original throwable is thrown
      // unchanged.
      throw (T)thrown;
   }
}
