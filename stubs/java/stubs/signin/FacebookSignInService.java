// Stand-in for Facebook's login screen (the Facebook SDK's FacebookActivity, whose web or app login can't run here): it answers the SDK's login request with an access token for the Facebook account the user signs in with, as FacebookActivity returns it; the served SDK's LoginManager and LoginButton then run as on a device. The backend stand-in asks here which account a token stands for, as the app's server asks Facebook's Graph API.
package stubs.signin;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginClient;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.shadows.ShadowActivity;

public final class FacebookSignInService {
    private static final Map<String, String> tokens = new ConcurrentHashMap<>(); // access token -> account e-mail

    private FacebookSignInService() {
    }

    /**
     * The user signs in on the login screen that the SDK started for its result (FacebookActivity) and
     * grants what it asked: the screen returns a new access token under the extra that LoginManager reads.
     */
    public static void logIn(Activity activity, String email) {
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the app opened Facebook's login", login);
        if (login.intent.getComponent() == null
                || !FacebookActivity.class.getName().equals(login.intent.getComponent().getClassName()))
            throw new IllegalStateException("not Facebook's login: " + login.intent);
        LoginClient.Request request = login.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken("EAA" + UUID.randomUUID().toString().replace("-", ""), request.getApplicationId(),
                String.valueOf(Math.abs(email.hashCode())), request.getPermissions(), null, null,
                AccessTokenSource.WEB_VIEW, null, null, null);
        tokens.put(token.getToken(), email);
        Intent result = new Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, token));
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, result);
    }

    /** What a server asks Facebook about a token: the e-mail of the account it was issued to, or null. */
    public static String accountOf(String token) {
        return tokens.get(token);
    }
}
