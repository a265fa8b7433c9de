/*
 * Shows the signed-in user's profile as a list of setting rows plus two social link rows
 * (Facebook, Google), all filled from AppPreferences. onViewCreated sets the order: it pops the
 * screen when the user is not logged in, hides the link views for kid users, builds the settings
 * list, wires the link rows, requests the profile and prepares a birthday date picker. It then
 * attaches the SettingAdapter and seven view-model observers, all handled by UserInfoObserver with
 * an index. A Google link starts a sign-in intent through the activity; linkGoogleAccount later
 * fetches an OAuth token off the main thread and passes it to viewModel.linkAccount. Facebook
 * results go in through linkFacebookAccount to the adapter's callbackManager.
 */
package dorvivio.phim.tv.ui.user

import account.helpers.DateSetListener
import account.helpers.HiltUserInfoFragmentBase
import account.helpers.LinkedAccountsAdapter
import account.helpers.OptionBottomSheet
import account.helpers.ProfileEditViewModel
import account.helpers.SettingMenuClickListener
import account.helpers.UserInfoObserver
import android.accounts.Account
import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics4.MultiTypeCallback
import app.common.AppConfig
import app.popup.PopupDialogFragment
import app.player.sheets.ActionClickListener
import app.prefs.AppPreferences
import app.ribbon.SettingAdapter
import app.ui.hide
import app.util2.findNavControllerSafe
import app.util2.ifEmpty
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.facebook.login.LoginManager
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import javax.inject.Inject
import ui.widget.WindowColorUtil
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.api.API
import dorvivio.phim.tv.shared.models.SettingVO
import dorvivio.phim.tv.shared.models.user.AccountLinkInfo
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar
import dorvivio.phim.tv.v2.DorviVioActivity

@AndroidEntryPoint
class UserInfoFragment : HiltUserInfoFragmentBase() {
    /**
     * Maps view ids to views already found, so getCachedView searches the hierarchy once per id;
     * it must be emptied whenever the view is destroyed, or stale views from the old hierarchy
     * would be returned.
     */
    private val viewCache = mutableMapOf<Int, View>()
    val viewModel : ProfileEditViewModel by viewModels<ProfileEditViewModel> ()
    /**
     * Built in initAccountLinks; the Google row click starts sign-in only when this is set.
     */
    private var googleSignInClient: GoogleSignInClient? = null
    private var linkAdapter: LinkedAccountsAdapter? = null
    /**
     * Created in onViewCreated over the shared settings list and the kid-user flag.
     */
    @JvmField var userInfoAdapter: SettingAdapter? = null
    @Inject
    lateinit var preferenceStorage: AppPreferences
    @JvmField var optionBottomSheet : OptionBottomSheet? = null

    /**
     * Filled by buildSettingsList and handed to SettingAdapter by reference; a rebuild clears and
     * refills this same instance.
     */
    private val settings = arrayListOf<SettingVO>()

    override fun clearFindViewByIdCache() {
        viewCache.clear()
    }
    /**
     * The screen hides the bottom bar and the base action bar and uses its own CenteredToolbar
     * instead.
     */
    override fun isBottomBarVisible(): Boolean {
        return false
    }

    override fun shouldShowActionBar(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.userinfo_fragment
    }


    /**
     * Sets up the two link rows: a Google client, a click handler that either checks, blocks or
     * starts a link, the Facebook token callback and the row data read from preferences.
     */
    fun initAccountLinks() {
        //region Social linking
        val serverId = AppConfig.INSTANCE.get("GOOGLE_SERVER_ID")
        val gso: GoogleSignInOptions =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(
                serverId
            ).requestServerAuthCode(
                serverId
            ).requestEmail().build()
        googleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)
        // Ends any existing Facebook session before the rows are shown; an
        // UnsupportedOperationException from that call is only printed.
        try {
            LoginManager.getInstance().logOut()
        } catch (e: UnsupportedOperationException) {
            e.printStackTrace()
        }
        linkAdapter = LinkedAccountsAdapter()
        linkAdapter!!.prefs = preferenceStorage
        // If rvLinkSocial is not in the layout, the adapter is never attached, but the click
        // handler and items below are still set.
        getCachedView(R.id.rvLinkSocial)?.let { recyclerView ->
            with(recyclerView as RecyclerView) {
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                adapter = linkAdapter
            }
        }
        // Position 0 is Facebook, any other position is Google. Linked rows go to
        // checkAccountStatus. Unlinked rows first need contact info: a global user with no phone
        // and no verified email gets the GLOBAL dialog, a local user with no phone gets the LOCAL
        // one. For example, a global user with a verified email but no phone passes both checks;
        // for Facebook nothing more happens here, for Google sign-in starts.
        linkAdapter?.onItemClick = { accountLinkInfo, position ->
            val phoneNumber: String? = preferenceStorage.userMobile
            val hasPhoneNumber = phoneNumber != null && phoneNumber.isNotEmpty()
            if (position == 0) { // Facebook
                if (accountLinkInfo.linked) { // disconnect account
                    viewModel.checkAccountStatus("facebook")
                } else {
                    if(preferenceStorage.isGlobalUser && !hasPhoneNumber && !preferenceStorage.userEmailVerified){
                        showLinkDialog("ACCOUNT_LINK_UPDATE_INFO_GLOBAL")
                    }
                    else if(!preferenceStorage.isGlobalUser && !hasPhoneNumber){
                        showLinkDialog("ACCOUNT_LINK_UPDATE_INFO_LOCAL")
                    }
                }
            } else { // Google
                if (accountLinkInfo.linked) {
                    viewModel.checkAccountStatus("google")
                } else {
                    if(preferenceStorage.isGlobalUser && !hasPhoneNumber && !preferenceStorage.userEmailVerified) {
                        showLinkDialog("ACCOUNT_LINK_UPDATE_INFO_GLOBAL")
                    }
                    else if(!preferenceStorage.isGlobalUser && !hasPhoneNumber){
                        showLinkDialog("ACCOUNT_LINK_UPDATE_INFO_LOCAL")
                    }
                    else {
                        googleSignInClient?.let {
                            // signOut clears the previously chosen Google account, so the sign-in
                            // intent asks the user to pick one again.
                            it.signOut()
                            val signInIntent = it.signInIntent
                            // Started from the activity, so the result arrives at the activity's
                            // onActivityResult with googleSignInRequestCode, not at this fragment.
                            activity?.startActivityForResult(signInIntent, DorviVioActivity.googleSignInRequestCode)
                        }
                    }
                }
            }
        }

        // The Facebook token arrives through the adapter and is linked directly.
        linkAdapter?.onTokenReceived = { token -> viewModel.linkAccount(token, "facebook") }

        val facebookLinkInfo: AccountLinkInfo? =
            AccountLinkInfo(preferenceStorage.facebookFullName, preferenceStorage.facebookLinked)
        val googleLinkInfo: AccountLinkInfo? = AccountLinkInfo(preferenceStorage.googleFullName, preferenceStorage.googleLinked)

        // Order is fixed as Facebook then Google, which is what the position 0 check in the click
        // handler relies on.
        val linkAccounts: MutableList<AccountLinkInfo?> = mutableListOf(facebookLinkInfo, googleLinkInfo)
        linkAdapter?.run { items.clear(); items.addAll(linkAccounts as MutableList<AccountLinkInfo>); notifyDataSetChanged() }
        //endregion
    }

    @SuppressLint("SimpleDateFormat")
    fun buildSettingsList() {
        settings.clear()

        //region name
        val nameMenu = SettingVO()
        nameMenu.id = "menu_name"
        nameMenu.title = resources.getString(R.string.title_name)
        // Falls back through name, mobile and email; the chain ends in "" when it yields null.
        nameMenu.title1 =
            preferenceStorage.userName
                .ifEmpty {
                    preferenceStorage.userMobile
                        .ifEmpty { preferenceStorage.userEmail }
                }
                ?: ""
        nameMenu.icon = R.drawable.ic_icon_user
        settings.add(nameMenu)
        //endregion
        //region email
        val emailMenu = SettingVO()
        emailMenu.id = "menu_email"
        emailMenu.type = "email"
        emailMenu.title = resources.getString(R.string.title_email)
        emailMenu.icon = R.drawable.ic_icon_email
        val userEmail: String =
            preferenceStorage.userEmail + " "

        if (userEmail.isNotEmpty() && userEmail != " ") {
            emailMenu.title1 = userEmail
            emailMenu.email_verified = preferenceStorage.userEmailVerified
        } else {
            // Kid users get the title_not_update text, others the title_update prompt; the same
            // choice recurs for phone and birthday.
            emailMenu.title1 = if (preferenceStorage.isKidUserUsing) getString(R.string.title_not_update) else getString(R.string.title_update)
        }
        settings.add(emailMenu)
        //endregion
        //region phone
        val phoneMenu = SettingVO()
        phoneMenu.id = "menu_phone"
        phoneMenu.type = "phone"
        phoneMenu.title = resources.getString(R.string.title_phone)
        phoneMenu.icon = R.drawable.ic_icon_phone

        // Same trailing-space rule as the email row.
        val phone: String =
            preferenceStorage.userMobile + " "
        if (phone.isNotEmpty() && phone != " ") {
            phoneMenu.title1 = phone
            phoneMenu.phone_verified = preferenceStorage.userMobileVerified
        } else {
            phoneMenu.title1 = if (preferenceStorage.isKidUserUsing) getString(R.string.title_not_update) else getString(R.string.title_update)
        }
        settings.add(phoneMenu)

        //endregion
        //region Pass
        if (preferenceStorage.allowPasswordChange) { //this user has password, allow change password
            val passInfo = SettingVO()
            passInfo.id = "menu_pass"
            passInfo.title = resources.getString(R.string.title_password)
            passInfo.title1 = "\u2022"
            passInfo.icon = R.drawable.ic_icon_password
            settings.add(passInfo)
        }
        //endregion

        //region birthday
        val birthdayMenu = SettingVO()
        birthdayMenu.id = "menu_day"
        birthdayMenu.title = resources.getString(R.string.title_dob)
        birthdayMenu.type = "day"
        // Both placeholder timestamps, as well as null or empty, count as no birthday.
        val initBirthdate: String? = if (preferenceStorage.userDOB.isNullOrEmpty() ||
            preferenceStorage.userDOB == "0001-01-01T00:00:00Z" ||
            preferenceStorage.userDOB == "0000-00-00 00:00:00") {
            null
        } else preferenceStorage.userDOB
        if (initBirthdate == null){
            val update = if (preferenceStorage.isKidUserUsing) getString(R.string.title_not_update) else getString(R.string.title_update)
            birthdayMenu.title1 = update
        }
        else {
            var birthday: Date? = null
            // SimpleDateFormat.parse(String) reads from the start and ignores trailing text, so
            // "1990-05-20T00:00:00Z" parses as 20 May 1990 and is shown as "20/05/1990"; a
            // ParseException leaves birthday null and shows the update text.
            val inputFormatterYearFirst = SimpleDateFormat("yyyy-MM-dd")
            var sdf = SimpleDateFormat("dd/MM/yyyy")
            try {
                val str: String = preferenceStorage.userDOB.toString()
                birthday = inputFormatterYearFirst.parse(str)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            sdf = SimpleDateFormat("dd/MM/yyyy")
            birthdayMenu.title1 = if (birthday != null) sdf.format(birthday) + "" else (if (preferenceStorage.isKidUserUsing) getString(R.string.title_not_update) else getString(R.string.title_update))
        }
        birthdayMenu.icon = R.drawable.ic_icon_calender
        settings.add(birthdayMenu)
        //endregion

        //region xyz
        val genderMenu = SettingVO()
        genderMenu.id = "menu_xyz"
        genderMenu.title = resources.getString(R.string.title_gender)
        // 0, 1 and 2 map to other, men and women, any other value to undisclosed; the raw value is
        // also kept in gender.
        genderMenu.title1 = when (preferenceStorage.userGender) {
            0 -> resources.getString(R.string.desc_gender_other)
            1 -> resources.getString(R.string.desc_gender_men)
            2 -> resources.getString(R.string.desc_gender_women)
            else -> resources.getString(R.string.desc_gender_undisclosed)
        }
        genderMenu.gender = preferenceStorage.userGender
        genderMenu.icon = R.drawable.ic_icon_gender
        settings.add(genderMenu)
        //endregion
    }

     /**
      * The dialog name is both its popupType and the callback's kind; when the fragment is not
      * visible, not added or has saved state, the dialog is silently not shown, since showing
      * after state is saved would throw.
      */
     fun showLinkDialog(dialogName: String) {
        val dialog = PopupDialogFragment.newInstance()
        dialog.listener = AccountLinkCallback(dialogName, this)
        dialog.popupType = dialogName
        if(isVisible && isAdded && !isStateSaved){
            dialog.show(childFragmentManager, "")
        }
    }

    /**
     * Handles the result of the account link popup.
     */
    private class AccountLinkCallback(private val kind: String, private val fragment: UserInfoFragment) :
        PopupDialogFragment.PopupListener {

        /**
         * Accepting either dialog does nothing.
         */
        override fun onAccept(any: Any) { }

        /**
         * Only the LOCAL dialog acts on reject, opening the phone update screen; rejecting the
         * GLOBAL one does nothing. POPBACK_ACTION is the start destination of the current graph,
         * or 0 when there is no controller or destination.
         */
        override fun onReject(any: Any) {
            when (kind) {
                "ACCOUNT_LINK_UPDATE_INFO_LOCAL" -> {
                    val args = bundleOf(
                        "FROM" to "UPDATE_PHONE",
                        "IS_ACCOUNT_LINK" to true,
                        "POPBACK_ACTION" to (fragment.findNavControllerSafe()?.currentDestination?.parent?.startDestination ?: 0)
                    )
                    fragment.findNavControllerSafe()?.navigate(
                        R.id.updatePhoneNumberFragment, args
                    )
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    fun loadProfile() {
        context?.let {
            API.createApi(it)
                .getProfile(
                    preferenceStorage.accessToken,
                    Build.MODEL,
                    preferenceStorage.getDeviceId().orEmpty()
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    UserInfoObserver(this, 0),
                    MultiTypeCallback.variant29,
                    Functions.EMPTY_ACTION,
                    Functions.emptyConsumer()
                )
        }
    }
    /**
     * Order matters: the settings list must be built before SettingAdapter is created over it, and
     * the views are looked up through the cache after super has set up the view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.initialize()
        getCachedView(R.id.toolbar)?.let {
            (it as CenteredToolbar).setNavigationOnClickListener(ActionClickListener(this))
        }

        // Popping does not return, so the rest of the setup still runs for a logged-out user.
        if(preferenceStorage.isLoggedIn().not()){
            findNavController().popBackStack()
        } else if(preferenceStorage.isKidUserUsing){
            //hide link layout if kid user
            getCachedView(R.id.tvLinkSocialLabel)?.let {
                (it as AppCompatTextView).hide()
            }
            getCachedView(R.id.vDividerLinkSocial)?.hide()
            getCachedView(R.id.rvLinkSocial)?.let { it as RecyclerView
                it.hide()
            }
        }

        buildSettingsList()
        initAccountLinks()
        loadProfile()
        val dateSetListener: DatePickerDialog.OnDateSetListener =
            DateSetListener(this)
        // The picker opens on today's date, and maxDate set to now prevents future birthdays.
        val c = Calendar.getInstance()

        val year = c[Calendar.YEAR]
        val month = c[Calendar.MONTH]
        val day = c[Calendar.DAY_OF_MONTH]
        val pickerDialog = DatePickerDialog(
            requireContext(),
            DatePickerDialog.THEME_HOLO_LIGHT,
            dateSetListener,
            year,
            month,
            day
        )
        // The picker itself is the negative button's listener, since DatePickerDialog implements
        // DialogInterface.OnClickListener.
        pickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.exit), pickerDialog)
        pickerDialog.datePicker.maxDate = System.currentTimeMillis()
        val window: Window? = pickerDialog.window
        if (window != null) {
            WindowColorUtil.setBackgroundColor(Color.TRANSPARENT, window)
        }
        getCachedView(R.id.rvUserInfo)?.let { recyclerView ->
            with(recyclerView as RecyclerView) {
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                hasFixedSize()
            }
        }
        //region update user info
        userInfoAdapter = SettingAdapter(settings, preferenceStorage.isKidUserUsing)
        // The row listener gets this fragment and the prepared picker.
        userInfoAdapter!!.listener =
            SettingMenuClickListener(
                this,
                pickerDialog
            )
        getCachedView(R.id.rvUserInfo)?.let { recyclerView ->
            with(recyclerView as RecyclerView) {
                adapter = userInfoAdapter
            }
        }
        //endregion

        //Add observers

        viewModel.optionalObjects.observe(viewLifecycleOwner, UserInfoObserver(this, 1))
        viewModel.profileUpdated.observe(viewLifecycleOwner, UserInfoObserver(this, 2))
        viewModel.toastEvent.observe(viewLifecycleOwner, UserInfoObserver(this, 3))
        viewModel.loginOtpResult.observe(viewLifecycleOwner, UserInfoObserver(this, 4))
        viewModel.otpResult.observe(viewLifecycleOwner, UserInfoObserver(this, 5))
        viewModel.statusCode.observe(viewLifecycleOwner, UserInfoObserver(this, 6))
        viewModel.successFlag.observe(viewLifecycleOwner, UserInfoObserver(this, 7))


    }

    /** Facebook's login answer for the link rows, which the activity receives (their button has no fragment). */
    fun linkFacebookAccount(requestCode: Int, resultCode: Int, data: Intent?) {
        // If the adapter or its callbackManager is null, the result is dropped.
        linkAdapter?.callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Runs after Google sign-in; returns at once when the fragment has no context.
     */
    fun linkGoogleAccount(account: GoogleSignInAccount) {
        val context = context?:return
        // Only a weak reference reaches the IO coroutine; if the context is collected, the !!
        // below throws and the catch treats it like any other token failure.
        val reference = WeakReference(context)
        // The account is identified by its email with the Google account type, as GoogleAuthUtil
        // expects.
        val mAccount = Account(account.email, "com.google")
        // getToken blocks on the network, so it runs on Dispatchers.IO inside lifecycleScope,
        // which is cancelled when the fragment is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            launch {
                val scope = "oauth2:profile email"
                // Any failure while fetching the token yields null, and then no link request is
                // sent: one that needs the user's consent opens Google's consent screen (the next
                // link then gets its token), any other (no network) shows the generic error.
                val token: String? = try {
                    GoogleAuthUtil.getToken(reference.get()!!, mAccount, scope)
                } catch (e: Exception) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        (e as? UserRecoverableAuthException)?.intent?.let { startActivity(it) }
                            ?: showToast(getString(R.string.multi_profile_error_msg))
                    }
                    null
                }
                token?.let {

                    if(token.isNotEmpty()){
                        // linkAccount runs in its own lifecycleScope job on the main thread, so
                        // the cancel calls below only end the IO coroutine and do not stop the
                        // link request; an empty token sends nothing.
                        lifecycleScope.launch(Dispatchers.Main) {
                            launch {
                                viewModel.linkAccount(token, "google")
                                this.cancel()
                            }
                        }
                        this.cancel()
                    }
                    else{
                        this.cancel()
                    }
                }?: run {
                    this.cancel()
                }
            }
        }

    }


    /**
     * Returns null before the view exists or after it is destroyed; misses are not cached, so a
     * later call looks again.
     */
    private fun getCachedView(viewId: Int): View? {
        return viewCache[viewId] ?: (view?.findViewById<View?>(viewId)?.also {
            viewCache[viewId] = it
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptied after the view is destroyed so a recreated view is never served views from the
        // old hierarchy.
        viewCache.clear()
    }

    override fun onDestroy() {
        // Drops the Facebook callback manager before the fragment goes away, so later results are
        // ignored by linkFacebookAccount.
        linkAdapter?.callbackManager = null
        super.onDestroy()
    }

    companion object {
        /** Read by the screen's Java listeners and observers. */
        const val REQUEST_CODE = 0
        const val DEFAULT_INDEX = 0
    }
}
