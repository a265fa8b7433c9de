/*
 * Shows the smart TV login screen, where the user enters an OTP. The view model comes from the
 * fragment's own ViewModelProvider, and its success and error streams go to observers of kind 0
 * and 1. The toolbar back button and the login button go to click listeners of kind 0 and 1, and
 * the OTP field gets a callback and keyboard focus. While the view exists, the activity window's
 * soft input mode is switched to resize and is restored when the view is destroyed.
 */
package dorvivio.phim.tv.ui.more.loginsmarttv

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModelProvider
import app.common2.BaseFragment
import app.dispatch2.UiUtils
import app.logintv.LoginOtpCallback
import app.logintv.LoginSmartTvClickListener
import app.logintv.LoginSmartTvObserver
import app.logintv.LoginSmartTvViewModel
import kotlinx.android.synthetic.main.loginsmartv_fragment.*
import dorvivio.phim.tv.R

class LoginSmartTvFragment : BaseFragment() {
    /**
     * Null until onViewCreated; kept scoped to this fragment, so it survives view recreation.
     */
    var viewModel: LoginSmartTvViewModel? = null

    var otpCode: String = ""

    /**
     * Null until onViewCreated captures it, and reset to null after restoring so that it is not
     * applied again.
     */
    private var savedSoftInputMode: Int? = null

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this)[LoginSmartTvViewModel::class.java]
        // ADJUST_RESIZE shrinks the window above the keyboard so the OTP field and login button
        // stay visible. It is set on the activity's window, so the previous mode is restored in onDestroyView.
        savedSoftInputMode = activity?.window?.attributes?.softInputMode
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        toolbar?.let { tb ->
            tb.setNavigationIcon(R.drawable.ic_back_small)
            tb.setNavigationOnClickListener(LoginSmartTvClickListener(this, 0))
            tb.setTitle(getString(R.string.login_smart_tv))
        }
        viewModel?.successResponse?.observe(viewLifecycleOwner, LoginSmartTvObserver(this, 0))
        viewModel?.errorResponse?.observe(viewLifecycleOwner, LoginSmartTvObserver(this, 1))

        btnLogin?.let {
            it.setOnClickListener(LoginSmartTvClickListener(this, 1))
        }
        edtOtp.callback = LoginOtpCallback(this)

        edtOtp?.let { edtOtp ->
            edtOtp.requestFocus()
            UiUtils.showKeyboard(context, edtOtp)
        }
    }

    override fun onDestroyView() {
        // If no mode was captured, for example because the activity was null, nothing is restored.
        savedSoftInputMode?.let { activity?.window?.setSoftInputMode(it) }
        savedSoftInputMode = null
        super.onDestroyView()
    }

    override fun hasBottomNavigation(): Boolean = false

    override fun isFullScreen(): Boolean = false

    @LayoutRes
    override fun getLayoutId(): Int = R.layout.loginsmartv_fragment


    /**
     * Looks the view up on every call and returns null while the fragment has no view.
     */
    fun findViewCached(id: Int): View? = view?.findViewById(id)
}
