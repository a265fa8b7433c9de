// Stand-in for Google sign-in on the device (Play services' account chooser and its token service, which can't run here): the chooser answers the app's sign-in intent with the Google account the user picks, GoogleAuthUtil.getToken (shadowed: a test names this class in its @Config shadows) hands the app an OAuth token for that account, and the backend stand-in asks here which account a token stands for, as the app's server asks Google.
package stubs.signin;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(GoogleAuthUtil.class)
public class GoogleSignInService {
    private static final Map<String, String> tokens = new ConcurrentHashMap<>(); // OAuth token -> account e-mail
    private static volatile Exception nextFailure; // what the next token request throws, once

    /** The next token request fails: IOException without network, UserRecoverableAuthException while the user has yet to consent. */
    public static void failNextToken(Exception failure) {
        nextFailure = failure;
    }

    /**
     * The user picks a Google account in the chooser that the activity started for its result (play
     * services' SignInHubActivity): the chooser returns it under the extra that GoogleSignIn reads.
     */
    public static void chooseAccount(Activity activity, String email) {
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the app opened Google's account chooser", signIn);
        assertNotNull("the app opened Google's account chooser", signIn.intent.getComponent());
        if (!signIn.intent.getComponent().getClassName().endsWith("SignInHubActivity"))
            throw new IllegalStateException("not Google's sign-in: " + signIn.intent);
        Intent result = new Intent().putExtra("googleSignInAccount",
                GoogleSignInAccount.fromAccount(new Account(email, GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE)));
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, result);
    }

    /** Play services' token service: a new OAuth token for a Google account of the device. */
    @Implementation
    protected static String getToken(Context context, Account account, String scope) throws IOException, GoogleAuthException {
        Exception failure = nextFailure;
        nextFailure = null;
        if (failure instanceof IOException) throw (IOException) failure;
        if (failure != null) throw (GoogleAuthException) failure;
        if (!GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE.equals(account.type) || scope == null || !scope.startsWith("oauth2:"))
            throw new GoogleAuthException("BadRequest");
        String token = "ya29." + UUID.randomUUID();
        tokens.put(token, account.name);
        return token;
    }

    /** What a server asks Google about a token: the e-mail of the account it was issued for, or null. */
    public static String accountOf(String token) {
        return tokens.get(token);
    }
}
