/*
 * Builds a support menu of SettingVO rows and routes each tap by the row's id. Email and hotline
 * rows open mailto and tel intents built from title1. The feedback row navigates to a webview with
 * a title and URL bundle. The chat row copies the stored user profile into Freshchat and opens its
 * conversations. onViewCreated registers restoreIdReceiver with the application-wide
 * LocalBroadcastManager and onDestroy unregisters it, so the receiver can re-identify a logged-in
 * user once Freshchat announces a restore id.
 */
package dorvivio.phim.tv.ui.more

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.bytes.NavigationUtils
import app.more.callbacks.FaoFragmentHiltBase
import app.player.sheets.ActionClickListener
import app.prefs.AppPreferences
import app.ribbon.SettingAdapter
import kotlin.Pair
import app.util.MiscUtils
import app.util2.startActivitySafely
import com.freshchat.consumer.sdk.Freshchat
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.SettingVO
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar
import androidx.core.os.bundleOf

@AndroidEntryPoint
class FaoFragment : FaoFragmentHiltBase() {
    /**
     * Created in onViewCreated, and its listener is set before it is attached to the RecyclerView;
     * the adapter wraps the same settings list.
     */
    lateinit var adapter: SettingAdapter
    @Inject
    lateinit var preferenceStorage: AppPreferences
    /**
     * Cleared and refilled on every onViewCreated, so recreating the view does not duplicate rows.
     */
    var settings = arrayListOf<SettingVO>()

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onDestroy() {
        // Uses the same applicationContext-based manager as the registration, so the same receiver
        // instance is removed.
        LocalBroadcastManager.getInstance(requireContext().applicationContext).unregisterReceiver(restoreIdReceiver)
        super.onDestroy()
    }

    // Re-identifies the logged-in user once Freshchat has generated a restore id
    val restoreIdReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        // Ignores the intent's contents and reads the restore id from Freshchat's current user;
        // nothing happens for logged-out users or a null userId.
        override fun onReceive(context: Context?, intent: Intent?) {
            if (preferenceStorage.isLoggedIn()) {
                val customerId = preferenceStorage.userId
                if (customerId != null) {
                    val restoreId =
                        Freshchat.getInstance(requireContext().applicationContext).getUser().getRestoreId()
                    Freshchat.getInstance(requireContext().applicationContext)
                        .identifyUser(customerId, restoreId)
                }
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<CenteredToolbar>(R.id.toolbar)?.setNavigationOnClickListener(
            ActionClickListener(this))
        // Without this clear, each view recreation would append another copy of the four rows.
        settings.clear()
        settings.add(SettingVO().apply {
            id = "menu_email"
            title = getString(R.string.email)
            title1 = getString(R.string.support_email)
            icon = R.drawable.ic_email
        })
        // Guests get 3 rows and others get 4, so positions shift; taps are therefore matched by
        // id, not position.
        if (!preferenceStorage.isGuestUser()) {
            settings.add(SettingVO().apply {
                id = "menu_hotline"
                title = getString(R.string.hotline)
                title1 = getString(R.string.hotline_number)
                icon = R.drawable.ic_phone
            })
        }
        settings.add(SettingVO().apply {
            id = "menu_fb"
            title = getString(R.string.application_feedback)
            // Only the email and hotline rows use title1 as data, so it is left empty here.
            title1 = ""
            icon = R.drawable.ic_chat
        })
        settings.add(SettingVO().apply {
            id = "menu_chat"
            title = getString(R.string.dorvivio_chat)
            title1 = ""
            icon = R.drawable.ic_chat
        })
        requireView().findViewById<RecyclerView>(R.id.rv)?.apply {
            layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            this.hasFixedSize()
        }
        adapter = SettingAdapter(settings, false)
        adapter.listener = object : SettingAdapter.SettingClickListener {
            override fun onItemClick(vo: SettingVO, position: Int) {
                // Ids must match those assigned above; an id with no branch is ignored.
                when (vo.id) {
                    "menu_chat" -> {
                        // Missing name, email or mobile values become empty strings, and the phone
                        // always gets the fixed "+84" country prefix.
                        Freshchat.getInstance(requireContext().applicationContext).getUser().also { freshchatUser ->
                            freshchatUser.setFirstName(preferenceStorage.userName ?: "")
                            freshchatUser.setEmail(preferenceStorage.userEmail ?: "")
                            freshchatUser.setPhone("+84", preferenceStorage.userMobile ?: "")
                            Freshchat.getInstance(requireContext().applicationContext).setUser(freshchatUser)
                        }
                        // Conversations open before identification; unlike the receiver, this call
                        // passes a null restore id.
                        Freshchat.showConversations(requireContext().applicationContext)
                        if (preferenceStorage.isLoggedIn()) {
                            val customerId = preferenceStorage.userId
                            if (customerId != null) {
                                val referenceId = null
                                Freshchat.getInstance(requireContext().applicationContext)
                                    .identifyUser(customerId, referenceId)
                            }
                        }
                    }
                    "menu_hotline" -> {
                        val intent = Intent(Intent.ACTION_DIAL)
                        // The URI is "tel:" followed by the hotline_number string stored in
                        // title1; startActivitySafely handles launching it.
                        intent.setData(Uri.parse("tel:" + vo.title1))
                        startActivitySafely(this@FaoFragment, intent)
                    }
                    "menu_email" -> {
                        val intent = Intent(Intent.ACTION_SENDTO)
                        // The URI is "mailto:" followed by the support_email string held in
                        // title1.
                        intent.setData(Uri.parse("mailto:" + vo.title1))
                        startActivitySafely(this@FaoFragment, intent)
                    }
                    "menu_fb" -> {
                        // The destination is given "TITLE" from the row and a fixed "URL" form
                        // address.
                        val bundle =
                            bundleOf(*arrayOf(Pair("TITLE", vo.title), Pair("URL", "https://forms.office.com/Pages/ResponsePage.aspx?id=FEEDBACK_FORM_ID")))
                        NavigationUtils.navigate(
                            MiscUtils.findNavController(this@FaoFragment),
                            R.id.action_to_moreWebviewFragment,
                            bundle
                        )
                    }
                }
            }
        }
        // Attached only after the listener is set, so every tap reaches onItemClick; unlike the
        // earlier lookup, this one is not null-checked.
        requireView().findViewById<RecyclerView>(R.id.rv).apply {
            adapter = this@FaoFragment.adapter
        }
        // Only broadcasts with exactly this action reach restoreIdReceiver.
        var intentFilter = IntentFilter("com.freshchat.consumer.sdk.UserRestoreIdGenerated")
        LocalBroadcastManager.getInstance(requireContext().applicationContext)
            .registerReceiver(restoreIdReceiver, intentFilter)
    }


    override fun getLayoutResId(): Int {
        return R.layout.fao_fragment
    }

    override fun showsTopBar(): Boolean {
        return false
    }

    override fun showsBottomBar(): Boolean {
        return false
    }

    /**
     * Intentionally empty; onDestroyView calls it after super.onDestroyView.
     */
    override fun clearViews() {
    }
}
