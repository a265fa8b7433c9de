/*
 * Builds the app settings screen from stored preferences, a feature flag, remote config and the
 * biometric authenticator's state, and decides which optional rows are shown. Clicks, switch
 * changes, the password popup's fragment result, the activity-result launcher, the view model's
 * result stream and the biometric result stream are all routed to listener objects that receive
 * this fragment and a kind number. The listeners act through the public fields and methods here,
 * such as openPasswordPopup, updateBiometricToggle and trackBiometricToggle. observeBiometric does
 * nothing until onViewCreated has created biometricAuth, and its subscription is kept in
 * disposable until onDestroy.
 */
package dorvivio.phim.tv.ui.more

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import app.crypto.Authenticator
import app.details.actions.ResultListener
import app.more.callbacks.DeleteAccountAction
import app.more.callbacks.SettingAppClickListener
import app.more.callbacks.SettingAppFragmentHiltBase
import app.more.callbacks.SettingAppListener
import app.more.callbacks.SettingCheckedChangeListener
import app.prefs.AppPreferences
import app.remoteconfig.RemoteConfigHolder
import app.ribbon.TouchHandler
import app.tracking.FlowEventTracker
import app.ui.hide
import app.ui.setOnDebouncedClickListener
import app.ui.show
import featureflags.FeatureFlag
import featureflags.isFeatureEnabled
import kotlinx.android.synthetic.main.setting_app.*
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.user.Profile

class SettingAppFragment : SettingAppFragmentHiltBase() {
    /**
     * Must be assigned before onViewCreated reads it, otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var preferenceStorage: AppPreferences
    val viewModel: SettingAppViewModel by viewModels()
    @JvmField var disposable: Disposable? = null
    /**
     * Stays null unless the AUTH_BIOMETRIC flag was on when onViewCreated ran.
     */
    var biometricAuth: Authenticator? = null
    /** The profile last fetched for this screen (SettingAppTask kind 0); its id goes with the push switch. */
    var user: Profile? = null

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.let { tb ->
            tb.setNavigationIcon(R.drawable.ic_back_small)
            // The shared listener class tells its actions apart by the int kind: 0 here, and 1 and
            // 2 for the two rows below.
            tb.setNavigationOnClickListener(SettingAppClickListener(this, 0))
            tb.setTitle(getString(R.string.install_application))
        }

        sw.run {
            // Only a stored value of exactly 1 checks the switch. The listener is attached
            // afterwards, so setting this initial state does not fire it.
            this.isChecked = this@SettingAppFragment.preferenceStorage.userAllowPush == 1
            val switchListener = SettingCheckedChangeListener(this@SettingAppFragment)
            setOnCheckedChangeListener(switchListener)
        }

        ll1?.setOnClickListener(SettingAppClickListener(this, 1))
        ll2?.setOnClickListener(SettingAppClickListener(this, 2))

        llDeleteAccount?.let {
            it.setOnDebouncedClickListener(action = DeleteAccountAction(this))
        }

        if (isFeatureEnabled(FeatureFlag.AUTH_BIOMETRIC)) {
            biometricAuth = Authenticator(view.context.applicationContext, this)
            biometricAuth!!.let {
                // The row can be shown when either check passes, so a device that reports enrolled
                // but not available still shows it.
                if (it.isAvailable() || it.isEnrolled()) {
                    // Any login method other than "phone" or "email", including null, hides the
                    // row.
                    when (preferenceStorage.loginMethod) {
                        "phone" -> {
                            if (!preferenceStorage.userMobile.isNullOrEmpty()) {
                                // When no biometric is enrolled any more (isEnrolled), the stored
                                // biometric credential is cleared, but the row is still shown and synced.
                                if (it.isEnrolled()) {
                                    preferenceStorage.biometricEncryptedCredential = ""
                                    preferenceStorage.biometricData = ""
                                }
                                rlBiometric?.show()
                                // Runs after the possible clear above, so a cleared credential
                                // leaves the toggle unchecked.
                                updateBiometricToggle()
                            } else {
                                rlBiometric?.hide()
                            }
                        }
                        "email" -> {
                            if (!preferenceStorage.userEmail.isNullOrEmpty()) {
                                if (it.isEnrolled()) {
                                    preferenceStorage.biometricEncryptedCredential = ""
                                    preferenceStorage.biometricData = ""
                                }
                                rlBiometric?.show()
                                updateBiometricToggle()
                            } else {
                                rlBiometric?.hide()
                            }
                        }
                        else -> {
                            rlBiometric?.hide()
                        }
                    }
                } else {
                    rlBiometric?.hide()
                }
            }
            // Attached whenever the flag is on, even when the row was hidden above.
            sw_biometric?.setOnTouchListener(TouchHandler(this))
        } else {
            rlBiometric?.hide()
        }
        // The listener is tied to the view lifecycle, so it is removed when the view is destroyed
        // and registered again on the next onViewCreated.
        parentFragmentManager.setFragmentResultListener(
            "PopupPasswordInput", viewLifecycleOwner, ResultListener(this),
        )
        viewModel.resultLiveData.observe(viewLifecycleOwner, SettingAppListener(this, 1))

        // A null holder or config counts as disabled, because null == true is false.
        val isDeletionFeatureEnabled = RemoteConfigHolder.getInstance()
            ?.config
            ?.getBoolean("feature_deletion_account") == true
        if (isDeletionFeatureEnabled) {
            llDeleteAccount?.show()
        } else {
            llDeleteAccount?.hide()
        }
        // Hide the whole section when neither the delete-account nor the biometric row is shown
        if (llDeleteAccount?.isVisible == false) {
            if (rlBiometric?.isVisible == false) {
                layout_biometric?.hide()
            }
        }
    }

    /**
     * This is registered in a property initializer, during construction, which meets the rule that
     * activity-result launchers be registered before the fragment is started.
     */
    val startActivityLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            SettingAppListener(this, 0),
        )

    fun observeBiometric() {
        // If biometricAuth is null, the safe-call chain stops here and disposable keeps its
        // previous value. Success goes to kind 3 and error to kind 4.
        biometricAuth?.fetchResult()
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                SettingAppListener(this, 3),
                SettingAppListener(this, 4),
            )?.let {
                disposable = it
            }
    }

    /**
     * Disposed in onDestroy rather than onDestroyView, so a subscription can outlive a destroyed
     * view until the fragment itself is destroyed.
     */
    override fun onDestroy() {
        disposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        super.onDestroy()
    }

    fun openPasswordPopup(passType: Int) {
        val arg = bundleOf("UI_TYPE" to passType)
        NavHostFragment.findNavController(this)
            .navigate(R.id.popupPasswordInput, arg)
    }

    override fun hasBottomNavigation(): Boolean = false

    override fun isFullScreen(): Boolean = false

    @LayoutRes
    override fun getLayoutId(): Int = R.layout.setting_app

    fun updateBiometricToggle() {
        sw_biometric?.let {
            // The toggle is on exactly when a non-empty encrypted credential is stored.
            it.isChecked = preferenceStorage.biometricEncryptedCredential.isNotEmpty()
        }
    }

    fun trackBiometricToggle() {
        // A null switch takes the else branch, so an "off" event is tracked. The casts throw
        // ClassCastException if the tracker is not a FlowEventTracker.
        if (sw_biometric?.isChecked == true) {
            (viewModel.getUserInfo() as FlowEventTracker).trackEvent(
                AnalyticsManager,
                EventProperties().apply {
                    eventName = "on"
                    params["flow_name"] = "setting_on_biometric"
                },
            )
        } else {
            (viewModel.getUserInfo() as FlowEventTracker).trackEvent(
                AnalyticsManager,
                EventProperties().apply {
                    eventName = "off"
                    params["flow_name"] = "setting_off_biometric"
                },
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * All three constants are 0.
     */
    companion object {
        /** Read by the screen's Java listeners and observers. */
        const val REQUEST_CODE = 0
        const val DEFAULT_TYPE = 0
        const val INIT_FLAG = 0
    }
}
