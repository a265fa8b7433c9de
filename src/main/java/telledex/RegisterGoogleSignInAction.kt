/*
 * Starts Google sign-in: it clears the phone input, tracks the choice, then launches the client's
 * sign-in intent from the activity.
 */
package telledex

import kotlin.jvm.functions.Function0
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.GlobalInputPhone
import dorvivio.phim.tv.ui.user.register_or_login.RegisterAccountOrLoginFragment
import dorvivio.phim.tv.v2.DorviVioActivity

class RegisterGoogleSignInAction(private val fragment: RegisterAccountOrLoginFragment) : Function0<Unit> {
    override fun invoke() {
        (fragment.findViewCached(R.id.etInputPhone) as GlobalInputPhone?)?.clearInput()
        fragment.trackBindAccountLogin("google")
        val intent = fragment.googleSignInClient?.signInIntent
        // This is started on the activity, so the result returns there under
        // googleSignInRequestCode. The intent is null when no googleSignInClient is set.
        fragment.requireActivity().startActivityForResult(
            intent,
            DorviVioActivity.googleSignInRequestCode
        )
    }
}
