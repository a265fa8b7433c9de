/*
 * Explains account deletion and lets the user confirm it or back out. The screen shows the
 * signed-in account's identifier, builds two lettered lists from one row layout, and wires an
 * agree checkbox, a delete button and a cancel button. After the view is created it asks the view
 * model for a price and observes the view model's live data for the fee, whether the fee block is
 * shown, the loading state and the OTP result. Delete works only while the box is checked. A
 * successful OTP request stacks the OTP screen above this one. Screen events are logged with a
 * flow name built from the saved login method, VIP status and linked phone.
 */
package dorvivio.phim.tv.ui.user.delete

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import ot.DescriptionDeleteAccountFragmentBase
import app.ui.setOnDebouncedClickListener
import java.text.NumberFormat
import javax.inject.Inject
import app.prefs.AppPreferences as PreferenceStorage
import app.util.dpToPx
import app.common2.showSnackbar
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar

class DescriptionDeleteAccountFragment : DescriptionDeleteAccountFragmentBase() {
    /**
     * Created lazily on first access and scoped to this fragment, so it outlives each view this
     * fragment creates.
     */
    val viewModel: DescriptionDeleteAccountVM by viewModels()

    /**
     * Injected before the view is created; onViewCreated and trackScreenEvent read it, and a
     * lateinit property throws if read before it is set.
     */
    @Inject
    lateinit var preferenceStorage: PreferenceStorage
    override fun getLayoutResId(): Int =
        R.layout.description_delete_account_fragment
    override fun showsBottomNavigation(): Boolean =
        false
    override fun shouldShowToolbar(): Boolean =
        true

    /**
     * The base class handles back first, then the back event is logged. The toolbar's navigation
     * icon also calls this method.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        trackScreenEvent("deletion_account_screen_back")
    }

    override fun isFullscreen(): Boolean =
        false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<CenteredToolbar>(R.id.toolbar)?.run {
            title = getString(R.string.account_deletion)
            setNavigationIcon(R.drawable.ic_back_small)
            setNavigationOnClickListener { onBackPressed() }
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvAccountName)?.run {
            // Account type 0 shows the email and 1 shows the mobile number. Any other value, such
            // as 2, shows the user name.
            text = when (preferenceStorage.getV3AccountType()) {
                0 -> preferenceStorage.userEmail
                1 -> preferenceStorage.userMobile
                else -> preferenceStorage.userName
            }
        }
        // Cleared first so the container holds only the rows added below.
        requireView().findViewById<LinearLayoutCompat>(R.id.llDes1)?.removeAllViews()
        // Three rows, added in array order by the forEach below. The first is a lead paragraph
        // with its marker hidden and its string resource rendered as compact HTML. The other two
        // are marked "a." and "b.". A slot stays null when inflation fails, and the let below
        // skips it.
        arrayOfNulls<View>(3).apply {
            this[0] = inflateDescriptionItem(requireView().findViewById<LinearLayoutCompat>(R.id.llDes1))
                ?.apply {
                    findViewById<AppCompatTextView>(R.id.tvDot)?.visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.tvContent)?.text = HtmlCompat.fromHtml(
                        getString(R.string.account_deletion_des_1_1),
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                }
            this[1] = inflateDescriptionItem(requireView().findViewById<LinearLayoutCompat>(R.id.llDes1))
                ?.apply {
                    findViewById<AppCompatTextView>(R.id.tvDot)?.text = "a."
                    findViewById<AppCompatTextView>(R.id.tvContent)?.text =
                        getString(R.string.account_deletion_des_1_2)
                }
            this[2] = inflateDescriptionItem(requireView().findViewById<LinearLayoutCompat>(R.id.llDes1))
                ?.apply {
                    findViewById<AppCompatTextView>(R.id.tvDot)?.text = "b."
                    findViewById<AppCompatTextView>(R.id.tvContent)?.text =
                        getString(R.string.account_deletion_des_1_3)
                    // The last row drops its bottom spacer, so the block ends without a trailing
                    // gap.
                    findViewById<View>(R.id.vSpaceBottom)?.visibility = View.GONE
                }
        }.forEach {
            requireView().findViewById<LinearLayoutCompat>(R.id.llDes1)?.run {
                it?.let {
                    addView(it)
                }
            }
        }
        requireView().findViewById<LinearLayoutCompat>(R.id.llDes2)?.removeAllViews()
        // Eight rows. Slots 0 to 3 use the first-level views: a lead line, then "a." to "c.".
        // Slots 4 to 7 fill only the second-level views (tvDot2 and tvContent2) with "(i)" to
        // "(iv)", so they sit indented under "c.". Their first-level views keep the layout's
        // defaults.
        arrayOfNulls<View>(8).apply {
            this[0] = inflateDescriptionItem(requireView().findViewById<LinearLayoutCompat>(R.id.llDes2))
                ?.apply {
                    findViewById<AppCompatTextView>(R.id.tvDot)?.visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.tvContent)?.text =
                        getString(R.string.account_deletion_des_2_1)
                }

            this[1] = inflateDescriptionItem(requireView().findViewById<LinearLayoutCompat>(R.id.llDes2))
                ?.apply {
                    findViewById<AppCompatTextView>(R.id.tvDot)?.text = "a."
                    findViewById<AppCompatTextView>(R.id.tvContent)?.text =
                        getString(R.string.account_deletion_des_2_2)
                }
            this[2] = inflateDescriptionItem(requireView().findViewById<LinearLayoutCompat>(R.id.llDes2))
                ?.apply {
                    findViewById<AppCompatTextView>(R.id.tvDot)?.text = "b."
                    findViewById<AppCompatTextView>(R.id.tvContent)?.text =
                        getString(R.string.account_deletion_des_2_3_b)
                }
            this[3] = inflateDescriptionItem(requireView().findViewById<LinearLayoutCompat>(R.id.llDes2))
                ?.apply {
                    findViewById<AppCompatTextView>(R.id.tvDot)?.text = "c."
                    findViewById<AppCompatTextView>(R.id.tvContent)?.text =
                        getString(R.string.account_deletion_des_2_4)
                }
            this[4] = inflateDescriptionItem(requireView().findViewById<LinearLayoutCompat>(R.id.llDes2))
                ?.apply {
                    findViewById<AppCompatTextView>(R.id.tvDot2)?.text = "(i)"
                    findViewById<AppCompatTextView>(R.id.tvContent2)?.text =
                        getString(R.string.account_deletion_des_2_4_i)
                }
            this[5] = inflateDescriptionItem(requireView().findViewById<LinearLayoutCompat>(R.id.llDes2))
                ?.apply {
                    findViewById<AppCompatTextView>(R.id.tvDot2)?.text = "(ii)"
                    findViewById<AppCompatTextView>(R.id.tvContent2)?.text =
                        getString(R.string.account_deletion_des_2_4_ii)
                }
            this[6] = inflateDescriptionItem(requireView().findViewById<LinearLayoutCompat>(R.id.llDes2))
                ?.apply {
                    findViewById<AppCompatTextView>(R.id.tvDot2)?.text = "(iii)"
                    findViewById<AppCompatTextView>(R.id.tvContent2)?.text =
                        getString(R.string.account_deletion_des_2_4_iii)
                }
            this[7] = inflateDescriptionItem(requireView().findViewById<LinearLayoutCompat>(R.id.llDes2))
                ?.apply {
                    findViewById<AppCompatTextView>(R.id.tvDot2)?.text = "(iv)"
                    findViewById<AppCompatTextView>(R.id.tvContent2)?.text =
                        getString(R.string.account_deletion_des_2_4_iv)
                    // The last sub-row drops its second-level bottom spacer, matching how the
                    // first list ends.
                    findViewById<View>(R.id.vSpaceBottom2)?.visibility = View.GONE
                }
        }.forEach {
            requireView().findViewById<LinearLayoutCompat>(R.id.llDes2)?.run {
                it?.let {
                    addView(it)
                }
            }
        }
        requireView().findViewById<AppCompatCheckBox>(R.id.cbAgree)
            .setOnCheckedChangeListener { compoundButton, b ->
                compoundButton.isChecked = b
            }
        // Asked once per view creation. The price arrives through tvodInfo.
        viewModel.requestPrice()
        // Debounced, so rapid taps send one request. The OTP request is sent only while the agree
        // box is checked; otherwise a snackbar asks the user to tick it.
        requireView().findViewById<AppCompatButton>(R.id.btnDeleteAccount)
            ?.setOnDebouncedClickListener {
                if (requireView().findViewById<AppCompatCheckBox>(R.id.cbAgree).isChecked) {
                    viewModel.requestDeleteOtp()
                } else {
                    showSnackbar(getString(R.string.account_deletion_mess_cb_could_check))
                }

            }
        // Cancel goes through the activity's back handling, not through this fragment's
        // onBackPressed.
        requireView().findViewById<AppCompatButton>(R.id.btnCancel)
            ?.setOnDebouncedClickListener {
                requireActivity().onBackPressed()
            }
        // Tapping the agreement text flips the checkbox, so the text works as part of the box's
        // touch target.
        requireView().findViewById<AppCompatTextView>(R.id.tvDesAgree)
            ?.setOnDebouncedClickListener {
                val cbAgree =
                    requireView().findViewById<AppCompatCheckBox>(R.id.cbAgree)
                cbAgree.isChecked = !cbAgree.isChecked
            }
        viewModel.tvodInfo.observe(viewLifecycleOwner) {
            // Uses the default locale's NumberFormat, so grouping follows the device locale. For
            // example, 50000 shows as "50,000" in a US English locale.
            requireView().findViewById<AppCompatTextView>(R.id.tvMedFee).text =
                NumberFormat.getInstance().format(it.currency.vnd_price)
        }
        viewModel.subscriptionUse.observe(viewLifecycleOwner) {
            // The fee block is shown only when the subscription in use has no _package.
            requireView().findViewById<LinearLayoutCompat>(R.id.llContentMedFee).isVisible =
                it._package == null
        }
        viewModel.loading.observe(viewLifecycleOwner) {
            // While loading is true, the progress bar shows and both buttons are hidden, so no
            // second request can start until the flag turns false.
            requireView().findViewById<View>(R.id.progressBar).isVisible = it
            requireView().findViewById<AppCompatButton>(R.id.btnCancel).isVisible =
                it.not()
            requireView().findViewById<AppCompatButton>(R.id.btnDeleteAccount).isVisible =
                it.not()
        }
        // Success (code 0) adds the OTP screen on top of this one and puts it on the back stack, so back
        // returns here. Any other status shows the response message, or an empty snackbar if the
        // message is null.
        viewModel.otpResponse.observe(viewLifecycleOwner) {
            if (it.isSuccess) {
                parentFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(
                        R.anim.animate_slide_right_to_left_enter,
                        R.anim.animate_slide_right_to_left_exit,
                        R.anim.animate_slide_right_to_left_enter,
                        R.anim.animate_slide_right_to_left_exit
                    )
                    .add(R.id.vRoot, OtpDeleteAccountFragment::class.java, bundleOf())
                    .addToBackStack(null)
                    .commit()
            } else {
                showSnackbar(it.errorMessage)
            }
        }
        // Logged after every listener and observer is wired, once per view creation.
        trackScreenEvent("delete_account_screen_loaded")
    }

    override fun onDestroyView() {
        // The view model outlives this view, so the flag is reset to false here. That keeps a
        // loading value started by this view from being left set to true.
        viewModel.loading.setValue(false)
        super.onDestroyView()
    }

    // Builds a white bullet row showing the given content in the second-level columns.
    // Views of the screen by id, for its listeners
    fun findCachedView(id: Int): View? = view?.findViewById(id)

    /**
     * Returns null when the row cannot be inflated. The layout params are changed and set back so
     * the 20dp width, converted to pixels, takes effect. Only the second-level bullet and content
     * views are filled.
     */
    fun createDescriptionRow(group: ViewGroup, content: String): View? {
        val view = inflateDescriptionItem(group)
        view?.run {
            findViewById<AppCompatTextView>(R.id.tvDot2)?.text = "  •"
            val params = findViewById<AppCompatTextView>(R.id.tvDot2).layoutParams
            params.width = dpToPx(20.0f, requireContext()).toInt()
            findViewById<AppCompatTextView>(R.id.tvDot2)?.layoutParams = params
            val color = ContextCompat.getColor(requireContext(), R.color.white)
            findViewById<AppCompatTextView>(R.id.tvDot2).setTextColor(color)
            findViewById<AppCompatTextView>(R.id.tvContent2).setTextColor(color)
            findViewById<AppCompatTextView>(R.id.tvContent2)?.text = content
        }
        return view
    }

    // Returns null when the item layout cannot be inflated.
    fun inflateDescriptionItem(group: ViewGroup): View? {
        // Every row built above comes from this method. It inflates with the fragment's current
        // context.
        val inflater = LayoutInflater.from(context)
        return try {
            // The parent supplies layout params, but attachToRoot is false, so the caller adds the
            // row. Any exception becomes null, and callers skip that row.
            inflater.inflate(R.layout.description_delete_account_item, group, false)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The flow name depends on the login method. "phone" maps to account_vip or account_free by
     * VIP status. Any other method maps by whether a phone is linked.
     */
    fun trackScreenEvent(eventName: String) {
        // For example, a "google" login with no linked mobile gives "account_social_login". The
        // block below then also adds log_in_method "gmail".
        val flowName = when (preferenceStorage.loginMethod) {
            "phone" -> if (preferenceStorage.isVipUser()) "account_vip" else "account_free"
            else -> if (!preferenceStorage.userMobile.isNullOrEmpty()) "account_social_login_phone" else "account_social_login"
        }
        // The event name and the params map travel together in one EventProperties to the
        // analytics call.
        val properties = EventProperties()
        properties.eventName = eventName
        val params = properties.params
        params.put("flow_name", flowName)
        // log_in_method is set only when the login method is not "phone" and no phone is linked.
        // Even then, only "google" and "facebook" add a key.
        if (preferenceStorage.loginMethod != "phone" && preferenceStorage.userMobile.isNullOrEmpty()) {
            when (preferenceStorage.loginMethod) {
                "google" -> params.put("log_in_method", "gmail")
                "facebook" -> params.put("log_in_method", "facebook")
            }
        }
        // Sent on every call. Back, screen load and any other caller each produce one event.
        AnalyticsManager.trackEvent(properties)
    }

    companion object {
        /** Read by the screen's Java listeners and observers. */
        const val DEFAULT_VALUE = 0
    }
}
