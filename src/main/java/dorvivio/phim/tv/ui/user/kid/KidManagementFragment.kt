/*
 * Lists the kid profiles passed in from the previous screen and manages whether an activity report
 * is sent by e-mail. Profiles come from the arguments, the stored user e-mail seeds the view
 * model, and tapping a profile opens KidActivityHistoryFragment with that profile. The report
 * toggle either sends the current setting through the view model or, when no address is known,
 * opens the e-mail update screen. That screen's result is picked up from the back stack entry on
 * the next view creation. Both view model results are delivered to KidManagementObserver instances
 * tagged 0 and 1.
 */
package dorvivio.phim.tv.ui.user.kid

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatToggleButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.setOnDebouncedClickListener
import app.ui.hide
import app.ui.show
import kid.report.BaseKidFragment
import kid.report.KidManagementObserver
import kid.report.KidProfileAdapter
import app.prefs.AppPreferences
import app.bytes.navigateSafe
import app.player.sheets.ActionClickListener
import app.util2.findNavControllerSafe
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.SettingVO
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar

class KidManagementFragment : BaseKidFragment() {
    companion object {
        /** Read by the screen's Java listeners. */
        const val DEFAULT_INDEX = 0
    }

    /** Properties **/
    val viewModel: KidManagementViewModel by viewModels()
    /**
     * This must be assigned before onCreate reads userEmail; otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var preferenceStorage: AppPreferences
    private var setting: SettingVO? = null
    private var kidAdapter: KidProfileAdapter? = null
    private var profiles: List<UserProfile>? = null
    private var emailReported = false


    /** Override methods **/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Only the UserProfile elements of a list argument are kept. A missing or non-list
            // value leaves profiles null, which shows the empty layout later.
            profiles = it.get("LIST_PROFILES")?.let { listObject ->
                (listObject as? List<*>)?.filterIsInstance(UserProfile::class.java)
            }
        }
        viewModel.email = preferenceStorage.userEmail.orEmpty()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<CenteredToolbar>(R.id.toolbar)?.apply {
            setNavigationIcon(R.drawable.ic_back_small)
            setNavigationOnClickListener(ActionClickListener(this@KidManagementFragment))
        }
        // An e-mail entered on the update screen comes back through the back stack entry
        findNavControllerSafe()?.currentBackStackEntry?.arguments?.apply {
            (getString("EMAIL_REPORT", "") ?: "").let {
                if (it.isNotEmpty()) {
                    viewModel.email = it
                    viewModel.sendExportEmail(true, viewModel.email)
                    emailReported = true
                    // Removing the key stops the same address from triggering another enabling
                    // request when the view is created again.
                    remove("EMAIL_REPORT")
                }
            }
        }

        // Passes the clicked profile under USER_PROFILE_KID, the key KidActivityHistoryFragment
        // reads in onCreate.
        kidAdapter = KidProfileAdapter(onProfileClick = {
            findNavControllerSafe()?.navigateSafe(R.id.action_to_kidActivityHistoryFragment, bundleOf("USER_PROFILE_KID" to it))
        })
        requireView().findViewById<RecyclerView>(R.id.rcvListKid)?.apply {
            layoutManager = LinearLayoutManager(requireContext())
        }
        requireView().findViewById<RecyclerView>(R.id.rcvListKid)?.apply {
            adapter = kidAdapter
        }
        // Export e-mail info is fetched only when there is at least one profile to report on.
        if (profiles.isNullOrEmpty()) {
            requireView().findViewById<LinearLayoutCompat>(R.id.layoutKid)?.hide()
            requireView().findViewById<LinearLayoutCompat>(R.id.layoutKidEmpty)?.show()
        } else {
            requireView().findViewById<LinearLayoutCompat>(R.id.layoutKidEmpty)?.hide()
            requireView().findViewById<LinearLayoutCompat>(R.id.layoutKid)?.show()
            viewModel.getExportEmailInfo()
            profiles?.let { profiles ->
                kidAdapter?.apply {
                    this.profiles = profiles
                    this@apply.notifyDataSetChanged()
                }
            }
        }
        viewModel.exportEmailResult.observe(viewLifecycleOwner, KidManagementObserver(this, 0))
        viewModel.reportResult.observe(viewLifecycleOwner, KidManagementObserver(this, 1))
        requireView().findViewById<AppCompatToggleButton>(R.id.btnReceiveReport)?.setOnDebouncedClickListener {
            if (viewModel.email.isEmpty()) {
                findNavControllerSafe()?.navigateSafe(R.id.action_to_updateEmailFragment, bundleOf("SETTING" to SettingVO().apply { id = "email_report_kid" }))
                // No report can be requested without an address, so the toggle is forced back to
                // unchecked. The request is sent later, from the back stack result handled above.
                requireView().findViewById<AppCompatToggleButton>(R.id.btnReceiveReport)?.isChecked = false
            } else {
                val enabled = requireView().findViewById<AppCompatToggleButton>(R.id.btnReceiveReport)?.isChecked
                // This is null only when the toggle view is not found, in which case no request is
                // sent; otherwise the toggle's checked state becomes the enable flag.
                if (enabled != null) {
                    viewModel.sendExportEmail(enabled, viewModel.email)
                }
            }
        }
    }

    override fun hasBottomNavigation(): Boolean {
        return false
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_kid_management
    }

}
