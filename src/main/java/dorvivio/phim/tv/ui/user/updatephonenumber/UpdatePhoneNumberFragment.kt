/*
 * Shows a screen where the user enters a phone number to link to an account, checks it locally and
 * passes it to UpdatePhoneNumberViewModel, whose otpResult, sendingState and loadingEvent streams
 * are observed for the outcome. onViewCreated reads the fragment arguments first, because the
 * "FROM" value picks the toolbar title and whether the skip link shows, and navigateBack uses it
 * to decide how the back stack is unwound. The dialing code held in the shared ActivityViewModel
 * splits the logic in two places: the text watcher that enables the continue button, and
 * submitPhoneNumber, where "+84" numbers are normalized and checked while other codes are sent as
 * typed. onResume focuses the input and opens the keyboard after a short delay.
 */
package dorvivio.phim.tv.ui.user.updatephonenumber

import app.details.actions.FragmentEditorActionListener
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.dispatch2.UiUtils
import support.openSupport
import support.openSupportChat
import telledex.CountryCodeDialog
import dagger.hilt.android.AndroidEntryPoint
import app.ui.setOnDebouncedClickListener
import app.ui.hide
import app.ui.setLoginSupportText
import app.sport.ImageLoader
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.multiprofile.callbacks.FragmentClickListener
import app.prefs.AppPreferences
import app.remoteconfig.RemoteConfigHolder
import java.util.regex.Pattern
import updatephone.callbacks.HiltUpdatePhoneNumberFragment
import updatephone.callbacks.UpdatePhoneNumberObserver
import app.util2.findNavControllerSafe
import app.util2.fromJson
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.onboarding.UserLocalGlobalConfig
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.GlobalInputPhone
import dorvivio.phim.tv.v2.ActivityViewModel

@AndroidEntryPoint
class UpdatePhoneNumberFragment : HiltUpdatePhoneNumberFragment() {

    /**
     * Scoped to the host activity; its dialingCode drives the placeholder, button enabling and
     * validation below, and its countryCode is sent with each request.
     */
    val activityViewModel: ActivityViewModel by activityViewModels()
    /**
     * Scoped to this fragment; it holds the restore-account number and performs the update
     * request.
     */
    val updatePhoneNumberViewModel: UpdatePhoneNumberViewModel by viewModels()
    /**
     * Caller tag from the "FROM" argument; it stays empty when none is passed, which gives the
     * link-account title and hides the skip link.
     */
    var from: String = ""
    /**
     * Number last handed to requestPhoneUpdate, with a leading 0 added under +84; as a JVM field
     * it can be read directly from Java.
     */
    @JvmField var lastPhoneNumber: String = ""

    @Inject
    lateinit var preferenceStorage: AppPreferences

    override fun getLayoutResId(): Int {
        return R.layout.update_phone_number_fragment
    }

    override fun onBackPressed() {
        navigateBack()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A non-empty "FLOW_NAME_RESTORE_ACCOUNT" argument is stored as the view model's phone
        // number and also triggers the restore-success message; a missing argument stores an empty
        // string and shows nothing.
        updatePhoneNumberViewModel.phoneNumber =
            arguments?.getString("FLOW_NAME_RESTORE_ACCOUNT") ?: ""
        if (updatePhoneNumberViewModel.phoneNumber.isNotEmpty())
            hostActivity?.showMessage(getString(R.string.restore_account_success))

        arguments?.getString("FROM")?.let { from = it }

        view.findViewById<CenteredToolbar>(R.id.toolbar)?.apply {
            this.setNavigationIcon(R.drawable.ic_back_small)
        }

        view.findViewById<CenteredToolbar>(R.id.toolbar)?.apply {
            this.setNavigationOnClickListener(
                FragmentClickListener(this@UpdatePhoneNumberFragment)
            )
        }

        // Only "UPDATE_PHONE" and "Home" get the update-phone title; any other value, including
        // the empty default, gets the link-account title.
        view.findViewById<CenteredToolbar>(R.id.toolbar)?.apply {
            this.setTitle(
                if (from == "UPDATE_PHONE" || from == "Home") getString(R.string.title_update_phone) else getString(
                    R.string.link_account
                )
            )
        }

        view.findViewById<ImageView>(R.id.im_banner)?.apply {
            ImageLoader.loadThumbnail(
                this,
                "https://static.cdn.example/app/2023/07/17/bind-account.png",
                null
            )
        }

        // The skip link is visible only when the screen was opened from Home.
        if (from == "Home")
            view.findViewById<TextView>(R.id.tvLater)?.visibility = View.VISIBLE
        else
            view.findViewById<TextView>(R.id.tvLater)?.hide()

        // Both support actions first clear focus from the phone field and hide the keyboard before
        // opening support.
        view.findViewById<AppCompatTextView>(R.id.tvSupport)?.apply {
            setLoginSupportText(this, {
                clearPhoneFocus()
                openSupport(this@UpdatePhoneNumberFragment.context)
            }, {
                clearPhoneFocus()
                openSupportChat(
                    preferenceStorage,
                    this@UpdatePhoneNumberFragment.context,
                    activityViewModel.dialingCode
                )
            })
        }

        view.findViewById<GlobalInputPhone>(R.id.inputPhoneNumber)?.apply {
            setCountryCode(activityViewModel.dialingCode)
            // Selecting another country code is allowed unless the remote config turns it off
            val allowCallingUsCode = RemoteConfigHolder.getInstance()?.config
                ?.getString("feature_go_global")?.let { json ->
                    fromJson(json, UserLocalGlobalConfig::class.java)?.enableUsCode
                } ?: true
            if (allowCallingUsCode) {
                // The global placeholder is used only when the dialing code is exactly "+1".
                val phHolder = if (activityViewModel.dialingCode == "+1") getString(
                    R.string.place_holder_phone_global
                ) else getString(R.string.place_holder_phone)
                setPlaceholder(phHolder)
                // The picker is seeded with the current dialing code, or "+84" when none is set;
                // nothing opens if the fragment manager is null.
                onClickCountryCode = {
                    val dialog = CountryCodeDialog(CountrySelectionListener(this, this@UpdatePhoneNumberFragment))
                    fragmentManager?.let { fm ->
                        dialog.newInstance(activityViewModel.dialingCode ?: "+84")
                            .show(fm, dialog.tag)
                    }
                }
            } else {
                // With the config turned off, no country picker handler is assigned, so tapping
                // the code opens nothing from here.
                setPlaceholder(getString(R.string.place_holder_phone))
                showArrowDownIcon()
            }

            // Every edit clears the field error and hides the API error text, then re-evaluates
            // the continue button.
            getEditText()?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    setError("")
                    val s = editable?.toString() ?: ""
                    // Under +84 any non-empty input enables the button, because submitPhoneNumber
                    // does the full check; other codes need at least 10 characters, so "555123456"
                    // keeps it disabled and "5551234567" enables it.
                    view.findViewById<Button>(R.id.btnContinue)?.isEnabled =
                        if (activityViewModel.dialingCode == "+84") {
                            s.isNotEmpty()
                        } else {
                            s.length >= 10
                        }
                    view.findViewById<TextView>(R.id.tvErrorApi)?.hide()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
            getEditText()?.setOnEditorActionListener(FragmentEditorActionListener(this@UpdatePhoneNumberFragment))
        }

        // Tapping the background removes focus from the phone field.
        view.findViewById<ConstraintLayout>(R.id.layoutParent)?.setOnDebouncedClickListener {
            view.findViewById<GlobalInputPhone>(R.id.inputPhoneNumber)?.clearFocusEditText()
        }

        view.findViewById<Button>(R.id.btnContinue)?.setOnDebouncedClickListener {
            submitPhoneNumber()
        }

        // Skipping clears the temporary guest token, hands navigation home to the view model and
        // logs the skip event.
        view.findViewById<TextView>(R.id.tvLater)?.setOnDebouncedClickListener {
            preferenceStorage.tempGuestIdAccessToken = ""
            updatePhoneNumberViewModel.navigateToHome(PostUpdateNavigator(this))
            AnalyticsManager.trackEvent(EventProperties().apply {
                eventName = "skip_button_selected"
                params["flow_name"] = "Bind account - LogIn"
                params["current_page"] = "input_phone"
            })
        }

        // The three streams share one observer class, distinguished by the second argument, and
        // are bound to viewLifecycleOwner so they stop with the view.
        with(updatePhoneNumberViewModel) {
            otpResult.observe(viewLifecycleOwner, UpdatePhoneNumberObserver(this@UpdatePhoneNumberFragment, 0))
            sendingState.observe(viewLifecycleOwner, UpdatePhoneNumberObserver(this@UpdatePhoneNumberFragment, 1))
            loadingEvent.observe(viewLifecycleOwner, UpdatePhoneNumberObserver(this@UpdatePhoneNumberFragment, 2))
            addDisposable(authenticateWithProfileApiWithDefaultMapper())
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on the main thread after 200 ms; if the view is gone by then, the safe calls make
        // it do nothing.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(200L)
            launch {
                view?.findViewById<GlobalInputPhone>(R.id.inputPhoneNumber)?.getEditText()?.apply {
                    requestFocus()
                    UiUtils.showKeyboard(context, this)
                }
                cancel()
            }
        }
    }

    override fun showsToolbar() = true

    override fun showsBottomNavigation() = false

    /**
     * Logs the confirm event on every tap, before any validation, so invalid attempts are counted
     * too.
     */
    fun submitPhoneNumber() {
        AnalyticsManager.trackEvent(EventProperties().apply {
            eventName = "confirmation button selected"
            params["flow_name"] = "Bind account - LogIn"
            params["current_page"] = "input_phone"
        })
        // A null country code is sent as an empty string.
        val selectedCountry = activityViewModel.countryCode.orEmpty()
        val userInputPhoneNumber =
            view?.findViewById<GlobalInputPhone>(R.id.inputPhoneNumber)?.getEditText()?.text.toString()
        if (activityViewModel.dialingCode == "+84") {
            // For +84 a missing leading zero is added, so "912345678" becomes "0912345678", while
            // "0912345678" is kept as is.
            val phoneNumber = if (userInputPhoneNumber.startsWith("0"))
                userInputPhoneNumber
            else
                "0$userInputPhoneNumber"
            // Matches the whole normalized string: one of the prefixes 09, 03, 07, 08 or
            // 05, then exactly 8 digits. For example, "0912345678" passes and "0212345678" fails.
            val phonePattern = Pattern.compile(
                "((09|03|07|08|05)([0-9]{8})\\b)",
                Pattern.CASE_INSENSITIVE
            )
            // Exact numbers accepted even when they fail the pattern; the normalized string is
            // compared, so an entry also matches input typed without its first 0.
            val phoneList = listOf(
                "0003111997",
                "0005111995",
                "0012091995",
                "0002101996",
                "0008061993",
                "0018052022",
                "0019052022",
                "0020052022",
                "0021052022",
                "0001062021",
                "0004032022",
                "0003032022",
                "0005032022",
                "0025052023",
                "0040123452",
                "0020102024",
                "0005112024"
            )
            val isValidPhoneNumber =
                phoneNumber in phoneList || (phonePattern.matcher(phoneNumber).matches())
            // Only a valid number is sent and recorded in lastPhoneNumber; invalid input shows an
            // error on the field and leaves lastPhoneNumber unchanged.
            if (isValidPhoneNumber) {
                updatePhoneNumberViewModel.requestPhoneUpdate(phoneNumber, selectedCountry)
                lastPhoneNumber = phoneNumber
            } else {
                view?.findViewById<GlobalInputPhone>(R.id.inputPhoneNumber)
                    ?.setError(getString(R.string.phone_invalid_number))
            }
        } else {
            // Other dialing codes skip local checks, so the raw text is sent and stored, with only
            // the button's 10-character gate applied.
            updatePhoneNumberViewModel.requestPhoneUpdate(userInputPhoneNumber, selectedCountry)
            lastPhoneNumber = userInputPhoneNumber
        }

    }

    private fun navigateBack() {
        // Reads "FROM" from the arguments again instead of the from field, with the same result
        // unless from was changed elsewhere.
        when (arguments?.getString("FROM")) {
            "Login" -> {
                // Coming from Login, the saved guest token becomes the access token again, the
                // temporary copy is cleared, and the session is marked logged out with no profile.
                preferenceStorage.apply {
                    accessToken = preferenceStorage.tempGuestIdAccessToken
                    tempGuestIdAccessToken = ""
                    setLoggedIn(false)
                    saveProfile(null)
                }
                val iNavController = findNavControllerSafe()
                val destination = iNavController?.currentBackStackEntry?.destination
                // When the current entry is registerAccountOrLoginFragment, the stack is popped
                // back to it and it is kept; otherwise one entry is popped, and nothing happens if
                // no controller is found.
                if (!(destination != null && destination.id == R.id.registerAccountOrLoginFragment)
                ) findNavControllerSafe()?.popBackStack()
                else findNavController().popBackStack(R.id.registerAccountOrLoginFragment, false)
            }
            else -> findNavController().popBackStack()
        }
    }

    /**
     * Shared by both support actions, so the keyboard is hidden before leaving the screen.
     */
    private fun clearPhoneFocus() {
        view?.findViewById<GlobalInputPhone>(R.id.inputPhoneNumber)
            ?.getEditText()?.apply {
                clearFocus()
                UiUtils.hideKeyboard(context, this)
            }
    }

    /** A view of the screen by id, for the screen's Java observers. */
    fun findViewCached(id: Int): View? = view?.findViewById(id)

    companion object {
        const val DEFAULT_CODE = 0
    }

}
