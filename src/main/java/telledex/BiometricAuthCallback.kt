/*
 * Routes popup button presses on the login screen to biometric sign-in. The onCancel that takes a
 * value logs a sign-in event and submits pendingValue to the authenticator. The onCancel without a
 * value logs a close event and starts biometric authentication again.
 */
package telledex

import app.popup.PopupDialog
import app.tracking.FlowEventTracker
import dorvivio.phim.tv.ui.user.register_or_login.LoginFragment
import app.ui.subscribeWithResult

class BiometricAuthCallback(
    val loginFragment: LoginFragment,
    val pendingValue: String?
): PopupDialog.PopupListener {
    override fun onLogin(value: Any) {
        // do nothing
    }

    override fun onConfirm(value: Any) {
    }

    override fun onCancel(value: Any) {
        (loginFragment.getFlowHost().eventTracker as FlowEventTracker).trackSignInWithBiometric()
        // A null or empty pendingValue skips the request. If disposable is null, the safe call
        // skips the whole request, including its argument.
        if(!pendingValue.isNullOrEmpty()){
            loginFragment.disposable?.add(
                loginFragment.authenticator.requestLogin(pendingValue).subscribeWithResult(
                    LoginResultHandler(loginFragment)),
            )
        }
    }

    override fun onCancel() {
        (loginFragment.getFlowHost().eventTracker as FlowEventTracker).trackClose("sign_in_biometric")
        loginFragment.getFlowHost().biometricHelper.authenticate()
        loginFragment.accountViewModel
    }

}
