/*
 * Runs the screen for creating a user profile. onCreate asks the view model to load age-range, kid
 * age-range and gender option lists and a page of avatars, and copies existing profile names from
 * the arguments. onViewCreated fills the form with a suggested name, a default gender and an
 * avatar. It wires toggles, clicks and username input to callback objects that receive this
 * fragment, and observes view-model LiveData, saved-state keys on the current back stack entry,
 * and the avatar fragment result. Widgets are looked up by id on each use rather than kept in
 * fields. profileType and isEditing decide kid versus non-kid colors, gender defaults and whether
 * leaving needs confirmation.
 */
package dorvivio.phim.tv.ui.user.multi_profile.info

import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.ToggleButton
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.viewModels

import app.reflect.CharUtils

import com.bumptech.glide.Glide

import app.ui.applyIoMainSchedulers
import app.ui.setOnDebouncedClickListener
import app.ui.hide
import app.ui.subscribeWithResult

import inapp.view.InputFocusListener

import app.ui.hideKeyboard
import app.dispatch2.UiUtils

import app.popup.PopupDialog

import app.prefs.AppPreferences

import app.profile.callbacks.AddEditAvatarAction
import app.profile.callbacks.AddGenderPickerAction
import app.profile.callbacks.AddProfilePinAction
import app.profile.callbacks.AddProfileSubmitAction
import app.profile.callbacks.ProfileAvatarListObserver
import app.profile.callbacks.AvatarListResultHandler
import profile.BaseProfileFragment
import app.profile.callbacks.ProfileListObserver
import app.profile.callbacks.ProfileSecondaryListObserver
import app.profile.callbacks.NoOpAction
import profile.ProfileFieldObserver
import profile.SavedStateObserver
import app.profile.callbacks.UsernameTextWatcher

import androidx.fragment.app.setFragmentResultListener

import app.more.callbacks.SettingCheckedChangeListener

import app.util2.asInteger
import app.util2.findNavControllerSafe

import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.multi_profile.AvatarItem
import dorvivio.phim.tv.shared.models.multi_profile.AvatarMoreInfoDTO
import dorvivio.phim.tv.shared.models.multi_profile.OptionalObject
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar

class AddUserProfileFragment : BaseProfileFragment() {

    /** A view of this screen by id, or null before the view exists or when the id is absent. */
    fun findViewCached(id: Int): View? = view?.findViewById(id)

    /**
     * Scoped to this fragment, so the option lists and selected avatar it holds outlive view
     * recreation but not the fragment.
     */
    val viewModel: UserProfileViewModel by viewModels()
    /**
     * lateinit: trackEvent reads it, so it must be assigned before any tracking call or Kotlin
     * throws UninitializedPropertyAccessException.
     */
    lateinit var preferenceStorage: AppPreferences
    /**
     * Holds the most recent dialog created by showExitDialog, replaced on each call.
     */
    var confirmDialog: PopupDialog? = null

    /**
     * isKidProfile matches only the exact value "profile_kid"; any other value is treated as
     * non-kid.
     */
    @JvmField
    var profileType: String = "profile_non_kid"
    /**
     * When true, isKidFlow reports a kid flow whatever profileType says.
     */
    @JvmField
    var isEditing = false
    /**
     * Fields survive view recreation, so this limits the load and type events to once per fragment
     * instance.
     */
    var hasTrackedLoad = false

    var pendingAvatar: String = ""
    var selectedGender: String = ""
    var lastGender: String = ""

    /**
     * Filled in onCreate from the MP_PROFILE_NAMES argument; suggestUsername compares against it
     * with exact, case-sensitive equality.
     */
    var existingNames: ArrayList<String> = ArrayList()

    /**
     * Reads relationOptions, not the view model's genderOptions LiveData; before that list loads
     * it returns a fresh empty list, so isChecked changes made then are lost.
     */
    val genderOptions: ArrayList<OptionalObject>
        get() = viewModel.relationOptions.value ?: ArrayList()

    /**
     * Mutates the caller's map, overwriting any flow_name or user_type keys. Example: kid toggle
     * checked and a logged-in non-VIP user gives flow_name "multi_profile_add_profile_kid" and
     * user_type "free". The default argument creates a new map on each call.
     */
    fun trackEvent(eventName: String, eventProperties: MutableMap<String, Any?> = mutableMapOf()) {
        val properties = EventProperties().apply {
            this.eventName = eventName
            eventProperties["flow_name"] = if (this@AddUserProfileFragment.view?.findViewById<ToggleButton>(R.id.toggleKidUser)?.isChecked == true) "multi_profile_add_profile_kid" else "multi_profile_add_profile_non_kid"
            eventProperties["user_type"] = if (!preferenceStorage.isLoggedIn()) "guest" else if (!preferenceStorage.isVipUser()) "free" else "VIP"
            this.params = eventProperties
        }
        AnalyticsManager.trackEvent(properties)
    }

    /**
     * Kid or editing flows ask for confirmation first; otherwise the close event is logged and the
     * screen pops immediately.
     */
    override fun onBackPressed() {
        if (isKidFlow()) {
            showExitDialog()
        } else {
            trackEvent("multi_profile_add_profile_close")
            navigateBack()
        }
    }

    fun initGenderOptions() {
        updateTextColors()
        // With no gender chosen yet, preselect the undisclosed option
        if (genderOptions.firstOrNull { it.isChecked } == null) {
            for (option in genderOptions) {
                // Checks options whose name equals the undisclosed label or whose id converts to
                // 3, and unchecks all others; if several match, tvGender ends up showing the last
                // one.
                option.isChecked = option.name == getString(R.string.desc_gender_undisclosed) || option.id.asInteger() == 3
                if (option.isChecked) {
                    view?.findViewById<AppCompatTextView>(R.id.tvGender)?.text = option.name
                }
            }
        }
    }

    fun isKidFlow(): Boolean = profileType == "profile_kid" || isEditing

    /**
     * Error takes precedence over focus: a focused field with an error still gets input_error.
     */
    fun updateUnderlineColor(isError: Boolean) {
        val colorRes = when {
            isError -> R.color.input_error
            view?.findViewById<AppCompatEditText>(R.id.etUsername)?.isFocused == true -> R.color.white
            else -> R.color.divider_color
        }
        view?.findViewById<View>(R.id.vUnderlineEditText)?.setBackgroundColor(ContextCompat.getColor(requireView().findViewById<AppCompatEditText>(R.id.etUsername).context, colorRes))
    }

    /**
     * Tries the base name, then "base 1" through "base 8", taking the first not in existingNames.
     * Example: if the base name and "base 1" exist, "base 2" is set. If all nine are taken the
     * field is left unchanged.
     */
    fun suggestUsername() {
        val baseName = getString(R.string.multi_profile_user_1)
        listOf(
            baseName,
            "$baseName 1",
            "$baseName 2",
            "$baseName 3",
            "$baseName 4",
            "$baseName 5",
            "$baseName 6",
            "$baseName 7",
            "$baseName 8"
        ).firstOrNull { !existingNames.contains(it) }?.let { name ->
            view?.findViewById<AppCompatEditText>(R.id.etUsername)?.setText(name)
        }
    }

    /**
     * For a kid profile the PIN and gender labels and the gender arrow turn grey, the kid tag
     * shows and the PIN toggle is disabled. The PIN toggle is unchecked on every call, so
     * switching profile type clears a PIN choice.
     */
    fun updateTextColors() {
        val colorActive = ContextCompat.getColor(requireContext(), R.color.white)
        val colorInactive = ContextCompat.getColor(requireContext(), R.color.text_color_disiable)
        val color = if (isKidProfile()) colorInactive else colorActive

        view?.findViewById<AppCompatTextView>(R.id.tvSetPinCode)?.setTextColor(color)
        view?.findViewById<AppCompatTextView>(R.id.tvGenderLbl)?.setTextColor(color)
        view?.findViewById<AppCompatTextView>(R.id.tvGender)?.compoundDrawables?.get(2)?.setTint(color)
        view?.findViewById<CardView>(R.id.ivTagKid)?.visibility = if (isKidProfile()) View.VISIBLE else View.GONE
        view?.findViewById<ToggleButton>(R.id.toggleSetPinCode)?.let {
            it.isEnabled = !isKidProfile()
            it.isChecked = false
        }
    }

    fun updateConfirmButton() {
        // A character is rejected only if it is neither a letter or digit nor accepted by
        // CharUtils.isAllowedNameChar.
        val hasSpecialChar = view?.findViewById<AppCompatEditText>(R.id.etUsername)?.text.toString().any { !it.isLetterOrDigit() && !CharUtils.isAllowedNameChar(it) }
        // Whitespace-only input trims to empty, so "   " leaves the confirm button disabled.
        val isValid = view?.findViewById<AppCompatEditText>(R.id.etUsername)?.text.toString().trim().isNotEmpty() && !hasSpecialChar
        view?.findViewById<AppCompatButton>(R.id.btnConfirm)?.isEnabled = isValid
    }

    fun isKidProfile(): Boolean = profileType == "profile_kid"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requests start in onCreate, not onViewCreated, so they run once per fragment instance;
        // each result goes to its own observer object bound to the view model.
        viewModel.loadOptions("age_ranges", ProfileAvatarListObserver(viewModel))
        viewModel.loadOptions("kid_age_ranges", ProfileSecondaryListObserver(viewModel))
        viewModel.loadOptions("genders", ProfileListObserver(viewModel))
        viewModel.addDisposable(viewModel.profileService.getAvatars(1, 1).applyIoMainSchedulers().subscribeWithResult(AvatarListResultHandler(viewModel)))
        // Replaces rather than appends, so a missing argument keeps any names already held.
        arguments?.getStringArrayList("MP_PROFILE_NAMES")?.let {
            existingNames.clear()
            existingNames.addAll(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<CenteredToolbar>(R.id.toolbar)?.apply {
            title = getString(R.string.multi_profile_add_user)
            setNavigationIcon(R.drawable.ic_back_small)
            setNavigationOnClickListener { this@AddUserProfileFragment.onBackPressed() }
        }

        requireView().findViewById<ConstraintLayout>(R.id.layoutUserName)?.hide()
        requireView().findViewById<AppCompatTextView>(R.id.tvNameLbl)?.text = HtmlCompat.fromHtml(getString(R.string.multi_profile_add_user_name_lbl), HtmlCompat.FROM_HTML_MODE_COMPACT)

        // Runs before UsernameTextWatcher is attached below, so setting the suggested name does
        // not trigger that watcher.
        suggestUsername()

        // Only shows something if relationOptions already holds a checked option at this point.
        val defaultGender = genderOptions.firstOrNull { it.isChecked }
        defaultGender?.let { requireView().findViewById<AppCompatTextView>(R.id.tvGender)?.text = it.name }

        val avatarUrl = viewModel.selectedAvatar.value?.url
        loadAvatar(avatarUrl)

        // Both branches apply kid/non-kid colors, since initGenderOptions calls updateTextColors
        // itself; kid profiles get a blank gender.
        if (profileType == "profile_non_kid") {
            initGenderOptions()
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tvGender)?.text = ""
            updateTextColors()
        }

        requireView().findViewById<ToggleButton>(R.id.toggleKidUser)?.setOnCheckedChangeListener(SettingCheckedChangeListener(this))

        requireView().findViewById<ToggleButton>(R.id.toggleSetPinCode)?.setSafeClickListener(AddProfilePinAction(this))

        // These taps do nothing themselves but still run the keyboard-hiding and trimming in
        // setSafeClickListener, letting a tap outside the field dismiss input.
        listOf(requireView().findViewById<CenteredToolbar>(R.id.toolbar), requireView().findViewById<ConstraintLayout>(R.id.layoutParent)).forEach {
            it?.setSafeClickListener(NoOpAction)
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvGender)?.setSafeClickListener(AddGenderPickerAction(this))

        listOf(requireView().findViewById<AppCompatImageView>(R.id.ivAvatar), requireView().findViewById<AppCompatImageView>(R.id.ivEditAvatar)).forEach {
            it?.setSafeClickListener(AddEditAvatarAction(this))
        }

        // Caps typed input at 20 characters; applied after the suggested name was set.
        requireView().findViewById<AppCompatEditText>(R.id.etUsername)?.filters = arrayOf(InputFilter.LengthFilter(20))

        requireView().findViewById<AppCompatEditText>(R.id.etUsername)?.addTextChangedListener(UsernameTextWatcher(this))

        requireView().findViewById<AppCompatEditText>(R.id.etUsername)?.onFocusChangeListener = InputFocusListener(this)

        requireView().findViewById<AppCompatButton>(R.id.btnConfirm)?.setSafeClickListener(AddProfileSubmitAction(this))

        // Each of the four LiveData gets its own observer instance, told apart by the integer
        // passed with this fragment.
        viewModel.selectedAvatar.observe(viewLifecycleOwner, ProfileFieldObserver(this, 0))
        viewModel.ageOptions.observe(viewLifecycleOwner, ProfileFieldObserver(this, 1))
        viewModel.genderOptions.observe(viewLifecycleOwner, ProfileFieldObserver(this, 2))
        viewModel.relationOptions.observe(viewLifecycleOwner, ProfileFieldObserver(this, 3))

        // Values set under these keys on this entry's saved state handle reach SavedStateObserver,
        // which also receives the handle itself.
        val backStackEntry = findNavControllerSafe()?.currentBackStackEntry?.savedStateHandle
        backStackEntry?.getLiveData<String>("MP_NEW_PIN")?.observe(viewLifecycleOwner, SavedStateObserver(this, backStackEntry, 0))
        backStackEntry?.getLiveData<String>("MP_AVATARS_ACTION_BACK")?.observe(viewLifecycleOwner, SavedStateObserver(this, backStackEntry, 1))
        setFragmentResultListener("AVATAR_RESULT") { _, bundle ->
            val avatar = bundle.getParcelable<AvatarMoreInfoDTO>("AVATAR_MORE_INFO")
            // Only an AvatarItem is handled; any other value or a missing key is ignored. The
            // extra info may be null, in which case its tracked fields are null.
            when (val selected = bundle.get("AVATAR_ITEM")) {
                is AvatarItem -> {
                    trackEvent("multi_profile_add_profile_choose_avatar", mutableMapOf(
                        "avatar_id" to selected.id,
                        "avatar_name" to selected.name,
                        "avatar_order" to avatar?.avatarOrder,
                        "ribbon_id" to avatar?.ribbonId,
                        "ribbon_name" to avatar?.ribbonName,
                        "ribbon_order" to avatar?.ribbonOrder
                    ))
                    // Updates the shared selection and loads the image directly so the avatar view
                    // changes at once.
                    viewModel.selectedAvatar.setValue(selected)
                    loadAvatar(selected.url)
                }
            }
        }

        if (!hasTrackedLoad) {
            hasTrackedLoad = true
            trackEvent("multi_profile_add_profile_load")
            // The profile_type_ux value is one of two fixed labels, chosen by the kid toggle's
            // current state.
            trackEvent("multi_profile_add_profile_type", mutableMapOf("profile_type_ux" to if (requireView().findViewById<ToggleButton>(R.id.toggleKidUser)?.isChecked == true) "Tr\u1ebb em" else "Ng\u01b0\u1eddi l\u1edbn"))
        }
    }

    /**
     * Skips null or empty URLs and does nothing once the activity is destroyed or state is saved,
     * avoiding Glide loads into a dead context.
     */
    fun loadAvatar(avatarUrl: String?) {
        if (avatarUrl.isNullOrEmpty()) return
        if (!requireActivity().isDestroyed && !isStateSaved) {
            view?.findViewById<AppCompatImageView>(R.id.ivAvatar)?.let { avatarView ->
                avatarView.context?.let { context ->
                    Glide.with(context).load(avatarUrl)
                        .placeholder(R.drawable.ic_avatar_default_comment)
                        .centerCrop()
                        .into(avatarView)
                }
            }
        }
    }

    fun navigateBack() {
        // A null nav controller makes this a no-op.
        findNavControllerSafe()?.popBackStack()
    }

    // Hides the keyboard and trims the username before running the click action
    fun View.setSafeClickListener(action: () -> Unit) {
        // Order matters: keyboard hidden, text trimmed and rewritten, focus cleared, then the
        // action runs, so actions such as submit see the trimmed name. Rewriting the text also
        // re-runs UsernameTextWatcher.
        setOnDebouncedClickListener {
            view?.findViewById<AppCompatEditText>(R.id.etUsername)?.let { editText ->
                UiUtils.hideKeyboard(editText.context, editText)
                val trimmedText = view?.findViewById<AppCompatEditText>(R.id.etUsername)?.text?.toString()?.trim() ?: ""
                view?.findViewById<AppCompatEditText>(R.id.etUsername)?.setText(trimmedText)
                editText.clearFocus()
            }
            action()
        }
    }

    fun showExitDialog() {
        val dialog = PopupDialog.newInstance(false)
        confirmDialog = dialog
        // Only cancel leaves the screen, logging the close event first; confirm, close and login
        // do nothing here.
        dialog.listener = object : PopupDialog.PopupListener {
            override fun onConfirm(any: Any) {}
            override fun onCancel(any: Any) {
                trackEvent("multi_profile_add_profile_close")
                navigateBack()
            }
            override fun onClose() {}
            override fun onLogin(any: Any) {}
        }
        dialog.setPopupType("MULTI_PROFILE_EXIT_CREATE_EDIT_PROFILE")
        confirmDialog?.show(childFragmentManager, "")
    }

    /**
     * Always true, with no condition on the form state.
     */
    override fun onBackPressedEnabled(): Boolean = true

    override fun shouldShowActionBar(): Boolean = false

    override fun showsBottomBar(): Boolean = false

    override fun getLayoutId(): Int = R.layout.fragment_mp_add_user_profile
}
