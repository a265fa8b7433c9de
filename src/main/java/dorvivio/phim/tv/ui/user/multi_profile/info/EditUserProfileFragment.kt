/*
 * Lets the user edit an existing multi-profile entry (name, gender, avatar and PIN) and enables
 * the confirm button only when the edits differ from the stored profile. onCreate reads the
 * profile, the current PIN and a force-enable flag from the arguments, then asks the view model to
 * load gender options. onViewCreated fills the views, wires the listeners and receives results
 * from the PIN screen through the back-stack saved state handle and from the avatar chooser
 * through a fragment result. Every input change ends in updateConfirmButtonState, which compares
 * the edit state against viewModel.selectedProfile. Pressing back while the confirm button is
 * enabled shows an exit popup instead of leaving.
 */
package dorvivio.phim.tv.ui.user.multi_profile.info

import app.profile.callbacks.EditGenderPickerAction
import app.profile.callbacks.EditProfileSaveAction
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.reflect.CharUtils
import com.bumptech.glide.Glide
import app.popup.PopupDialog
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_mp_edit_user_profile.*
import app.bytes.NavigationUtils
import app.prefs.AppPreferences
import profile.BaseProfileFragment
import app.ui.SingleLiveEvent
import app.ui.setOnDebouncedClickListener
import app.dispatch2.UiUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.multi_profile.AvatarItem
import dorvivio.phim.tv.shared.models.multi_profile.AvatarMoreInfoDTO
import dorvivio.phim.tv.shared.models.multi_profile.OptionalObject
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile
import app.ui.hide
import app.ui.show

class EditUserProfileFragment : BaseProfileFragment() {

    val viewModel: UserProfileViewModel by viewModels()

    /**
     * Read anew from the LiveData on every access, so it is an empty list until loadOptions posts.
     * The option flagged isChecked is treated as the current gender choice.
     */
    val genderOptions: ArrayList<OptionalObject>
        get() = viewModel.relationOptions.value ?: ArrayList()
    var username: String = ""
    /**
     * PIN received in the arguments and handed on unchanged to the new-PIN screen.
     */
    var pinCode: String = ""
    /**
     * Filled from the MP_NEW_PIN back-stack result. Any non-empty value enables the confirm
     * button.
     */
    var newPinCode: String = ""
    @JvmField var hasPinCode: Boolean = false
    private var dialog: PopupDialog? = null
    /**
     * Comes from the HAS_ENABLE_CONFIRM_BUTTON argument. When true, the confirm button stays
     * enabled whatever the edit state.
     */
    private var enableConfirmButton: Boolean = false
    /**
     * onViewCreated can run again for the same instance when its view is recreated after returning
     * from another screen. This flag keeps the load event to once per instance.
     */
    private var configLoaded = false

    @Inject
    lateinit var preferenceStorage: AppPreferences

    override fun getLayoutId(): Int = R.layout.fragment_mp_edit_user_profile

    override fun isFullScreen(): Boolean = false

    fun keepsState(): Boolean = false

    override fun hasToolbar(): Boolean = true

    override fun onBackPressed() {
        // The enabled confirm button stands for unsaved changes. With enableConfirmButton set,
        // back therefore always shows the exit popup.
        val hasChanges = btnConfirm?.isEnabled == true
        if (hasChanges) {
            showExitConfirmDialog()
        } else {
            trackProfileEvent("multi_profile_config_close")
            navigateBack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val userProfile =
                it.get("MULTI_PROFILE_USER_INFO") as? UserProfile
            userProfile?.let {
                viewModel.selectedProfile = it
                username = it.name
                hasPinCode = it.hasPinCode
            }
            val mpPin = it.getString("MP_PIN", "")
            mpPin?.let {
                pinCode = it
            }
            enableConfirmButton = it.getBoolean("HAS_ENABLE_CONFIRM_BUTTON", false)
        }
        // Options are posted rather than set, so the callback may run off the main thread. The
        // relationOptions observer in onViewCreated then refreshes the gender text.
        viewModel.let { model ->
            model.loadOptions("genders") { options ->
                model.relationOptions.postValue(options)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar?.apply {
            title = getString(R.string.multi_profile_edit)
            setNavigationIcon(R.drawable.ic_back_small)
            setNavigationOnClickListener { onBackPressed() }
        }

        tvNameLbl?.text = HtmlCompat.fromHtml(
            getString(R.string.multi_profile_add_user_name_lbl),
            HtmlCompat.FROM_HTML_MODE_COMPACT
        )

        layoutToggleKidUser?.let {
            it.hide()
        }

        ivTagKid?.visibility =
            if (viewModel.selectedProfile?.isKid == true) View.VISIBLE else View.GONE

        // The active profile cannot delete itself
        tvUserDeletion?.visibility =
            if (viewModel.preferenceStorage.currentUserProfileId != viewModel.selectedProfile?.id)
                View.VISIBLE else View.GONE

        viewModel.selectedProfile?.apply {
            loadAvatar(avatarUrl)
        }

        etUsername?.setText(username)

        // Options may still be empty here, leaving the text blank until the observer fires.
        tvGender?.text =
            genderOptions.firstOrNull { it.isChecked }?.name ?: ""

        // The checked state is set before the listener is attached, so the listener does not fire
        // for it. The posted call below applies the initial colour instead.
        toggleSetPinCode?.isChecked = hasPinCode
        toggleSetPinCode?.setOnCheckedChangeListener { _, _ ->
            setViewStatePinCode()
            updateConfirmButtonState()
        }

        toggleSetPinCode?.post {
            setViewStatePinCode()
        }

        // Kid profiles hide the PIN and gender rows, so the name label gets a 22dp top margin to
        // close the gap.
        if (isKidProfile()) {
            val layoutParams = tvNameLbl?.layoutParams as? ConstraintLayout.LayoutParams
            layoutParams?.topMargin = NavigationUtils.dpToPx(22f, requireContext()).toInt()
            tvNameLbl?.layoutParams = layoutParams

            space?.let {
                it.hide()
            }
            layoutTogglePin?.let {
                it.hide()
            }
            tvGender?.let {
                it.hide()
            }
            tvGenderLbl?.let {
                it.hide()
            }
            tvUserName?.text = getString(R.string.multi_profile_kid)
        } else {
            tvChangePinCode?.let {
                it.show()
            }
            tvUserName?.text = getString(R.string.multi_profile_non_kid)
        }

        toggleSetPinCode?.let {
            setDebouncedClickListener(it) {
                // Fires on a tap, in addition to the checked-change listener. Only switching the
                // toggle on for a profile with no PIN opens the new-PIN screen, whose result
                // returns as MP_NEW_PIN.
                if (toggleSetPinCode?.isChecked == true && !hasPinCode) {
                    findNavController().navigate(
                        R.id.newPinCodeFragment,
                        bundleOf(
                            "MP_PIN" to pinCode,
                            "MP_USER" to viewModel.selectedProfile
                        )
                    )
                }
                updateConfirmButtonState()
            }
        }

        tvChangePinCode?.let {
            setDebouncedClickListener(it) {
                findNavController().navigate(
                    R.id.newPinCodeFragment,
                    bundleOf(
                        "MP_PIN" to pinCode,
                        "MP_USER" to viewModel.selectedProfile
                    )
                )
            }
        }

        // Tapping outside the input only dismisses the keyboard
        for (group in arrayOf<ViewGroup?>(toolbar, layoutParentAddUser)) {
            group?.let {
                setDebouncedClickListener(it) {}
            }
        }

        tvGender?.let {
            // The click is delegated to EditGenderPickerAction with this fragment.
            setDebouncedClickListener(it, EditGenderPickerAction(this))
        }

        // Both the avatar image and its edit icon open the chooser. Its answer arrives through the
        // AVATAR_RESULT listener below.
        for (image in arrayOf<AppCompatImageView?>(ivAvatar, ivEditAvatar)) {
            image?.let {
                setDebouncedClickListener(it) {
                    findNavController().navigate(
                        R.id.action_to_chooseAvatarFragment,
                        bundleOf("MULTI_PROFILE_USER_INFO" to viewModel.selectedProfile)
                    )
                }
            }
        }

        tvUserDeletion?.let {
            setDebouncedClickListener(it) {
                findNavController().navigate(
                    R.id.delUserProfileFragment,
                    bundleOf("MP_USER" to viewModel.selectedProfile)
                )
            }
        }

        etUsername?.apply {
            // Caps the name at 20 characters. The underline shows the error colour while any
            // character is neither a letter or digit nor accepted by CharUtils.isAllowedSymbol.
            filters = arrayOf(InputFilter.LengthFilter(20))
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    username = s.toString()
                    setUsernameUnderlineColor(
                        s.toString().any { !it.isLetterOrDigit() && !CharUtils.isAllowedSymbol(it) }
                    )
                    updateConfirmButtonState()
                }
            })
            // Any focus change drops the error colour and picks white or divider colour by focus.
            onFocusChangeListener = View.OnFocusChangeListener { _, _ ->
                setUsernameUnderlineColor(false)
            }
        }

        btnConfirm?.let {
            setDebouncedClickListener(it) {
                // Saving is delegated to EditProfileSaveAction; the shared click wrapper trims the
                // name first.
                EditProfileSaveAction(this).invoke()
            }
        }

        viewModel.relationOptions.observe(viewLifecycleOwner) { options ->
            tvGender?.text = getSelectedGenderName(options)
        }
        val savedStateHandle = findNavController().currentBackStackEntry?.savedStateHandle
        if (savedStateHandle != null) {
            // The key is removed after reading so that a later observer, for example after view
            // recreation, does not receive the same PIN again.
            savedStateHandle.getLiveData<String>("MP_NEW_PIN").observe(viewLifecycleOwner) { pin ->
                newPinCode = pin ?: ""
                savedStateHandle.remove<String>("MP_NEW_PIN")
                updateConfirmButtonState()
            }
        }
        if (savedStateHandle != null) {
            // Coming back from the avatar screen only triggers a recount of changed fields.
            savedStateHandle.getLiveData<Any>("MP_AVATARS_ACTION_BACK").observe(viewLifecycleOwner) {
                savedStateHandle.remove<Any>("MP_AVATARS_ACTION_BACK")
                updateConfirmButtonState()
            }
        }
        setFragmentResultListener("AVATAR_RESULT") { _, bundle ->
            val moreInfo = bundle.getParcelable<AvatarMoreInfoDTO>("AVATAR_MORE_INFO")

            // Only an AvatarItem is handled; any other value is ignored. The chosen item is stored
            // in selectedAvatar, which updateConfirmButtonState compares with the profile's
            // avatarUrl.
            when (val result = bundle["AVATAR_ITEM"]) {
                is AvatarItem -> {
                    trackProfileEvent(
                        "multi_profile_config_choose_avatar",
                        mutableMapOf<String, Any?>().apply {
                            put("avatar_id", result.id)
                            put("avatar_name", result.name)
                            put("avatar_order", moreInfo?.avatarOrder)
                            put("ribbon_id", moreInfo?.ribbonId)
                            put("ribbon_name", moreInfo?.ribbonName)
                            put("ribbon_order", moreInfo?.ribbonOrder)
                        }
                    )
                    loadAvatar(result.url)
                    viewModel.selectedAvatar.value = result
                    updateConfirmButtonState()
                }
            }
        }
        if (!configLoaded) {
            configLoaded = true
            trackProfileEvent("multi_profile_config_load")
        }
        updateConfirmButtonState()
    }

    /**
     * Returns "" for kid profiles or when no option matches. A Double id such as 2.0 is truncated
     * to 2 before comparing with the profile's gender; other id types are compared as they are.
     */
    fun getSelectedGenderName(options: ArrayList<OptionalObject>): String {
        return if (!isKidProfile()) {
            val selectedGender = viewModel.selectedProfile
            options.find {
                when (val id = it.id) {
                    is Double -> selectedGender?.gender == id.toInt()
                    else -> selectedGender?.gender == id
                }
            }?.name ?: ""
        } else ""
    }

    fun isKidProfile(): Boolean {
        return viewModel.selectedProfile?.profileType == "profile_kid"
    }

    /**
     * White when the toggle is on, otherwise the disabled text colour. The colour is applied
     * through post, so it lands after any pending layout work on the view.
     */
    fun setViewStatePinCode() {
        val isChecked = toggleSetPinCode?.isChecked == true

        val textColor = if (isChecked) {
            ContextCompat.getColor(requireContext(), R.color.white)
        } else {
            ContextCompat.getColor(requireContext(), R.color.text_color_disiable)
        }

        tvChangePinCode?.post {
            tvChangePinCode?.setTextColor(textColor)
        }
    }

    fun updatePinCodeTextColor() = setViewStatePinCode()

    fun findCachedView(id: Int): View? = view?.findViewById(id)

    fun navigateBack() {
        findNavController().popBackStack()
    }

    /**
     * Before each action, hides the keyboard, clears focus, trims the name and writes it back.
     * Writing it back runs afterTextChanged, so "  Ann " becomes "Ann" and the button state is
     * recomputed before the action runs.
     */
    fun setDebouncedClickListener(
        view: View,
        action: () -> Unit
    ) {
        view.setOnDebouncedClickListener {
            etUsername?.let {
                UiUtils.hideKeyboard(it.context, etUsername)
                it.clearFocus()
            }
            username = username.trim()
            etUsername?.setText(username)
            action.invoke()
        }
    }

    fun showExitConfirmDialog() {
        // Only the cancel callback acts: it tracks the close event and pops back. The other
        // callbacks do nothing here.
        dialog = PopupDialog.newInstance(false).also {
            it.listener = object : PopupDialog.PopupListener {
                override fun onConfirm(any: Any) {
                }

                override fun onCancel(any: Any) {
                    trackProfileEvent("multi_profile_config_close")
                    navigateBack()
                }

                override fun onClose() {
                }

                override fun onLogin(any: Any) {
                }
            }
            it.setPopupType("MULTI_PROFILE_EXIT_CREATE_EDIT_PROFILE")
        }
        dialog?.show(childFragmentManager, "")
    }

    /**
     * Error colour takes priority over the focused white, which takes priority over the divider
     * colour.
     */
    fun setUsernameUnderlineColor(isError: Boolean) {
        etUsername?.let { editText ->
            val color = when {
                isError -> R.color.input_error
                editText.isFocused -> R.color.white
                else -> R.color.divider_color
            }
            vUnderlineEditText?.setBackgroundColor(
                ContextCompat.getColor(editText.context, color)
            )
        }
    }

    // Enables the confirm button when any field differs from the stored profile
    fun updateConfirmButtonState() {
        viewModel.selectedProfile?.apply {
            // True when the text contains at least one character rejected by both checks. A name
            // like that never counts as a change.
            val usernameText = etUsername?.text.toString().none {
                !it.isLetterOrDigit() && !CharUtils.isAllowedSymbol(it)
            }.not()

            // Gender ids may be Int or Double; any other type becomes null and is not counted as a
            // change.
            val selectedGenderId = genderOptions.firstOrNull { it.isChecked }?.id
                ?.let { id ->
                    when (id) {
                        is Int -> id
                        is Double -> id.toInt()
                        else -> null
                    }
                }

            // Compares the trimmed text, so "Ann " against a stored "Ann" is no change, and an
            // empty field never enables saving.
            val newName = etUsername.text.toString().trim()
            val hasUsernameChanged =
                newName != name && newName.isNotEmpty() && !usernameText

            // True when the toggle differs from the stored hasPinCode value.
            val hasPinChanged = toggleSetPinCode?.isChecked != hasPinCode

            // Counts only when a chosen avatar has a non-null url that differs from the stored
            // one.
            val hasAvatarChanged = viewModel.selectedAvatar.value
                ?.let { it.url != null && it.url != avatarUrl } == true

            // Any one condition is enough, for example a new PIN with nothing else changed.
            val enable = hasPinChanged || hasUsernameChanged ||
                    (selectedGenderId != gender && selectedGenderId != null) ||
                    newPinCode.isNotEmpty() || hasAvatarChanged || enableConfirmButton
            btnConfirm?.isEnabled = enable
        }
    }

    fun loadAvatar(imageUrl: String?) {
        // Skips a null or empty url and a finishing activity. Posting waits for ivAvatar's message
        // queue before Glide loads into it.
        if (imageUrl.isNullOrEmpty() || requireActivity().isFinishing) return
        ivAvatar?.post {
            ivAvatar?.let {
                Glide.with(this).load(imageUrl).into(it)
            }
        }
    }

    fun trackProfileEvent(
        eventName: String,
        params: MutableMap<String, Any?> = mutableMapOf()
    ) {
        val event = EventProperties()
        event.eventName = eventName
        // Writes into the caller's map, adding the flow name and a user type. The user type is
        // guest when not logged in, otherwise VIP or free.
        params["flow_name"] = "multi_profile_config"
        params["user_type"] = when {
            !preferenceStorage.isLoggedIn() -> "guest"
            preferenceStorage.isVipUser() -> "VIP"
            else -> "free"
        }
        event.params = params
        AnalyticsManager.trackEvent(event)
    }
}
