/*
 * A profile-editing screen that reads a SettingVO passed under the "SETTING" argument and, by its
 * id, sets up one shared layout for editing email, phone, name, gender or password. onViewCreated
 * picks the branch: it sets the toolbar title and icon, shows or hides field rows, prefills the
 * current value from title1, and attaches a TextWatcher that enables btnlogin only while the input
 * passes its check. The watchers are property objects built when the fragment is constructed, so
 * they already exist when onViewCreated attaches them, and every one reads the view fields and
 * setting rather than its Editable argument. Clicks, radio changes and ProfileEditViewModel
 * results go to helper listener and observer classes, which receive this fragment plus an index
 * telling them which role they serve.
 */
package dorvivio.phim.tv.ui.user

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import account.CurrentPassWatcher
import account.helpers.HiltUpdateUserInfoFragmentBase
import account.helpers.ProfileEditViewModel
import account.helpers.UpdateInfoClickListener
import account.helpers.UpdateUserInfoObserver
import account.helpers.UpdateUserInfoRadioListener
import app.prefs.AppPreferences
import app.tracking2.AnalyticsEventTracker
import app.ui.setOnDebouncedClickListener
import inapp.view.InputFocusListener
import dagger.hilt.android.AndroidEntryPoint
import java.util.regex.Pattern
import javax.inject.Inject
import kotlinx.android.synthetic.main.update_fragment.*
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.SettingVO
import dorvivio.phim.tv.shared.models.event.EventProperties

@AndroidEntryPoint
class UpdateUserInfoFragment : HiltUpdateUserInfoFragmentBase() {
    companion object {
        const val ZERO = 0
    }
    @Inject
    lateinit var firebaseAnalyticHelper: AnalyticsEventTracker
    @Inject
    lateinit var preferenceStorage: AppPreferences
    var userInfoViewModel: ProfileEditViewModel? = null
    var setting: SettingVO? = null


    @SuppressLint("RestrictedApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.setNavigationIcon(R.drawable.ic_back_small)
        // Index 0 marks this as the navigation action; the same listener class with index 1
        // handles btnlogin further down.
        toolbar.setNavigationOnClickListener(UpdateInfoClickListener(this, 0))

        // If the argument is missing or not a SettingVO, setting stays null, setting?.id is null
        // and the else branch runs.
        val serializableExtra = arguments?.getSerializable("SETTING")
        if (serializableExtra != null && serializableExtra is SettingVO) {
            setting = serializableExtra
        }
        when (setting?.id) {
            "menu_email", "email_report_kid" -> {
                toolbar?.title = this.resources.getString(R.string.title_update_email)
                // The stored value is prefilled only when it is neither the update-action label
                // nor empty, and it is trimmed first.
                if ((setting as SettingVO).title1 != getString(R.string.action_update) && setting?.title1 != "") {
                    etname.setText((setting as SettingVO).title1.trim())
                }
                etname?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
                etname?.setHint("Email")
                // The watcher is added after setText, so prefilled text does not run the email
                // check; the button state is first computed on the user's first edit.
                etname?.addTextChangedListener(emailWatcher)

                etname?.onFocusChangeListener = InputFocusListener(this)
                ivl1?.setImageResource(R.drawable.ic_icon_email)
            }

            "menu_phone" -> {
                toolbar?.title = this.resources.getString(R.string.title_update_phone)
                etname?.inputType = InputType.TYPE_CLASS_PHONE
                if (setting?.title1 != getString(R.string.action_update) && setting?.title1 != "") etname?.setText((setting as SettingVO).title1)
                etname?.setHint(getString(R.string.phone_number))
                // Caps input at 10 characters, which is exactly the length the phone pattern
                // accepts: a two-digit prefix plus eight digits.
                val maxLengthFilter = InputFilter.LengthFilter(10)
                etname?.filters = arrayOf(maxLengthFilter)
                etname?.addTextChangedListener(phoneWatcher)
                ivl1?.setImageResource(R.drawable.ic_icon_phone)

            }

            "menu_name" -> {
                toolbar?.title = this.resources.getString(R.string.title_update_name)
                // Text is set before nameWatcher is attached and the button is disabled
                // explicitly, so the screen opens with the button off until the name is changed.
                etname?.setText((setting as SettingVO).title1)
                etname?.setHint("Tên")
                etname?.addTextChangedListener(nameWatcher)
                btnlogin?.isEnabled = false
                ivl1?.setImageResource(R.drawable.icon_user)
            }

            "menu_xyz" -> {
                // Stays ZERO when gender is null or not 0, 1 or 2, in which case no radio button
                // is checked here.
                var id = ZERO
                val gender = setting?.gender
                if (gender == 1) {
                    rbm?.isChecked = true
                    id = rbm?.id ?: ZERO
                } else if (gender == 2) {
                    rbml?.isChecked = true
                    id = rbml?.id ?: ZERO
                } else if (gender == 0) {
                    rbot?.isChecked = true
                    id = rbot?.id ?: ZERO
                }
                // ColorStateList uses the first state set that matches, so unchecked buttons get
                // white and checked ones get rgb(10, 212, 14).
                val colorStates = arrayOf(
                    intArrayOf(-android.R.attr.state_checked),
                    intArrayOf(android.R.attr.state_checked)
                )

// Define the colors corresponding to each state in colorStates
                val colors = intArrayOf(
                    Color.WHITE,  // Unchecked
                    Color.rgb(10, 212, 14) // Checked
                )

// Create a ColorStateList object
                val colorStateList = ColorStateList(colorStates, colors)
                rbm?.supportButtonTintList = colorStateList
                rbml?.supportButtonTintList = colorStateList
                rbot?.supportButtonTintList = colorStateList
                toolbar?.title = this.resources.getString(R.string.title_update_gender)
                group?.visibility = View.VISIBLE
                group?.check(id)
                // The gender mode uses the radio group in place of the text row, so ll1 is hidden.
                ll1?.visibility = View.GONE
            }

            "menu_pass" -> {

                toolbar?.title = this.resources.getString(R.string.title_update_password)
                ivl1?.setImageResource(R.drawable.icon_password)
                ll1?.visibility = View.GONE
                llCurrentPass?.visibility = View.VISIBLE
                ll2?.visibility = View.VISIBLE
                ll3?.visibility = View.VISIBLE
                // Opening the password mode logs a "reset_password" analytics event once per view
                // creation, before any input.
                firebaseAnalyticHelper.trackEvent(
                    EventProperties().apply {
                        eventName = "reset_password"
                    }
                )
                // One shared watcher on all three fields, so an edit in any of them re-checks all
                // three together.
                etCurrentPass?.addTextChangedListener(passwordWatcher)
                etpass?.addTextChangedListener(passwordWatcher)
                etpass1?.addTextChangedListener(passwordWatcher)
            }

            else -> {
                // Any other or missing setting id falls here; etCurrentPass is used without a
                // null-safe call, unlike in the other branches.
                etCurrentPass.addTextChangedListener(CurrentPassWatcher(this))
            }
        }
        // Each LiveData gets its own observer, told apart by index 0 to 4; nothing is observed if
        // createViewModel has not set userInfoViewModel, and viewLifecycleOwner stops delivery
        // once the view is destroyed.
        userInfoViewModel?.toastEvent?.observe(viewLifecycleOwner, UpdateUserInfoObserver(this, 0))
        userInfoViewModel?.profileUpdated?.observe(viewLifecycleOwner,UpdateUserInfoObserver(this, 1))
        userInfoViewModel?.tokenLiveData?.observe(viewLifecycleOwner,UpdateUserInfoObserver(this, 2))
        userInfoViewModel?.registerResult?.observe(viewLifecycleOwner,UpdateUserInfoObserver(this, 3))
        userInfoViewModel?.loginOtpResult?.observe(viewLifecycleOwner,UpdateUserInfoObserver(this, 4))
        btnlogin?.setOnClickListener(UpdateInfoClickListener(this, 1))
        // Tapping outside the inputs clears their focus and hides the keyboard
        for (container in arrayOf<ViewGroup?>(toolbar, clUpdateInfo)) {
            // Hidden fields are skipped, and the keyboard is dismissed through clUpdateInfo's
            // window token whichever container was tapped.
            container?.setOnDebouncedClickListener {
                if (etname?.visibility == View.VISIBLE) {
                    etname?.clearFocus()
                }
                if (etCurrentPass?.visibility == View.VISIBLE) {
                    etCurrentPass?.clearFocus()
                }
                if (etpass?.visibility == View.VISIBLE) {
                    etpass?.clearFocus()
                }
                if (etpass1?.visibility == View.VISIBLE) {
                    etpass1?.clearFocus()
                }
                clUpdateInfo.let {
                    val imm =
                        it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(it.windowToken, 0)
                }
            }
        }

        group?.setOnCheckedChangeListener(UpdateUserInfoRadioListener(this))

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        // The base class inflates this layout, so the synthetic view fields used above refer to
        // views in update_fragment.
        return R.layout.update_fragment
    }
    override fun isHeaderVisible(): Boolean {
        // Hides the shared header; the toolbar in this layout takes its place.
        return false
    }

    override fun shouldShowFooter(): Boolean {
       return false
    }

    override fun createViewModel() {
       // Creates the view model directly instead of through a factory, so it lives on this
       // fragment's field only.
       userInfoViewModel = ProfileEditViewModel()
    }

    private val passwordWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        // Enables btnlogin only when all three fields hold at least four characters: "abcd" in
        // each enables it, while "abc" in any one keeps it off.
        override fun afterTextChanged(s: Editable) {
            val passwordCurrent: String = etCurrentPass?.getText().toString()
            val passwordNew: String = etpass?.getText().toString()
            val passwordRenew: String = etpass1?.getText().toString()
            btnlogin?.isEnabled = !(passwordCurrent.length <= 3 || passwordNew.length <= 3 || passwordRenew.length <= 3)
        }
    }

    private val emailWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            // Trimmed first, so leading or trailing spaces do not make an otherwise valid address
            // fail.
            val email = etname?.getText().toString().trim()
            btnlogin?.isEnabled = Pattern.compile(
                "^[\\w\\-+]([\\.\\w\\-+]*[\\w\\-+])?@([\\w\\-]+\\.)+[A-Z]{2,}$",
                Pattern.CASE_INSENSITIVE
            ).matcher(email).matches()
        }
    }

    private val nameWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            val nameMember: String = etname?.getText().toString()
            // Text equal to the stored name keeps the button off, so only a changed name can be
            // submitted.
            if (setting?.title1 != nameMember) {
                // Accepts one or more characters from the class: ASCII letters, underscore, the
                // escaped accented letters, digits and whitespace; empty text fails because of the
                // '+', and punctuation such as '.' or '-' fails.
                btnlogin?.isEnabled = Pattern.compile(
                    "^[a-zA-Z_\u00c0\u00c1\u00c2\u00c3\u00c8\u00c9\u00ca\u00cc\u00cd\u00d2\u00d3\u00d4\u00d5\u00d9\u00da\u0102\u0110\u0128\u0168\u01a0\u00e0\u00e1\u00e2\u00e3\u00e8\u00e9\u00ea\u00ec\u00ed\u00f2\u00f3\u00f4\u00f5\u00f9\u00fa\u0103\u0111\u0129\u0169\u01a1\u01af\u0102\u1ea0\u1ea2\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u1eae\u1eb0\u1eb2\u1eb4\u1eb6" +
                    "\u1eb8\u1eba\u1ebc\u1ec0\u1ec0\u1ec2\u01b0\u0103\u1ea1\u1ea3\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u1eb9\u1ebb\u1ebd\u1ec1\u1ec1\u1ec3\u1ec4\u1ec6\u1ec8\u1eca\u1ecc\u1ece\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u1eda\u1edc\u1ede\u1ee0\u1ee2\u1ee4\u1ee6\u1ee8\u1eea\u1ec5\u1ec7\u1ec9\u1ecb\u1ecd\u1ecf\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u1edb\u1edd\u1edf\u1ee1\u1ee3" +
                    "\u1ee5\u1ee7\u1ee9\u1eeb\u1eec\u1eee\u1ef0\u1ef2\u1ef4\u00dd\u1ef6\u1ef8\u1eed\u1eef\u1ef1\u1ef3\u1ef5\u1ef7\u1ef90123456789\\s]+$",
                    Pattern.CASE_INSENSITIVE
                ).matcher(nameMember).matches()
            } else {
                btnlogin?.isEnabled = false
            }
        }
    }
    private val phoneWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            val phonenumber = etname.getText().toString()
            // As with the name, text equal to the stored value disables the button.
            if (setting?.title1 != phonenumber) {
                val list = listOf("0000000001",
                    "0000000002",
                    "0000000003",
                    "0000000004",
                    "0000000005",
                    "0000000006",
                    "0000000007",
                    "0000000008",
                    "0000000009",
                    "0000000010",
                    "0000000011",
                    "0000000012",
                    "0000000013",
                    "0000000014",
                    "0000000015",
                    "0000000016",
                    "0000000017")
               
                // Numbers in the list enable the button without being checked against the pattern.
                val isValid=list.contains(phonenumber)
                // Otherwise the whole text must be one of the prefixes 09, 03, 07, 08 or 05
                // followed by eight digits, so "0912345678" matches while "0212345678" and the
                // nine-digit "091234567" do not.
                btnlogin?.isEnabled = if (isValid)
                    true
                else
                    Pattern.compile(
                        "((09|03|07|08|05)+([0-9]{8})\\b)",
                        Pattern.CASE_INSENSITIVE
                    ).matcher(phonenumber).matches()
            } else {
                btnlogin?.isEnabled = false
            }
        }
    }


    /**
     * Looks up a view under the fragment's root on each call; returns null before the view is
     * created or after it is destroyed.
     */
    fun findViewCached(id: Int): View? = view?.findViewById(id)
}
