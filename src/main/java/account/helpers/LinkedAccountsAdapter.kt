/*
 * Binds the account-link rows of a RecyclerView: position 0 is always set up as the Facebook row
 * and position 1 as the Google row. Each row gets an icon, a name and a status, and clicks go to a
 * SocialLinkClickAction that reports back through onItemClick. A Facebook login started from row 0
 * delivers its token through FacebookTokenCallback into onTokenReceived. The host supplies items,
 * prefs and both callbacks before binding.
 */
package account.helpers

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppPreferences
import android.view.LayoutInflater
import app.ui.hide
import app.ui.setOnDebouncedClickListener
import com.facebook.login.widget.LoginButton
import com.facebook.CallbackManager
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.user.AccountLinkInfo

class LinkedAccountsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The position fixes the provider, so index 0 must hold the Facebook entry and index 1 the
     * Google entry; changing the list does not notify the adapter.
     */
    val items = ArrayList<AccountLinkInfo>()
    var onItemClick: ((it: AccountLinkInfo, type: Int) -> Unit) = { _, _ -> }
    var onTokenReceived: ((token: String) -> Unit) = {}
    /**
     * Replaced with a fresh manager each time row 0 is bound, so it always belongs to the latest
     * LoginButton registration.
     */
    var callbackManager: CallbackManager? = null
    /**
     * While this is null, isProviderLinked returns false for every provider.
     */
    var prefs: AppPreferences? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_link_social_account,
                parent, false)
        return LinkViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as LinkViewHolder
        val item = items[position]
        // Rows past index 1 skip the provider setup and get only the status text and the click
        // handler below.
        when (position) {
            0 -> {
                holder.itemView.findViewById<LoginButton>(
                        R.id.facebookLoginButton)?.apply {
                    setPermissions("email")
                    val manager = CallbackManager.Factory.create()
                    this@LinkedAccountsAdapter.callbackManager = manager
                    registerCallback(manager,
                            FacebookTokenCallback(this@LinkedAccountsAdapter))
                }
                holder.itemView.findViewById<AppCompatImageView>(R.id.iconSocial)?.setImageResource(R.drawable.ic_facebook)
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvSocialName)?.text =
                        item.fullName.ifEmpty { holder.itemView.resources.getString(R.string.facebook) }
                if (!isProviderLinked(this@LinkedAccountsAdapter, "facebook")) {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tvStatus)?.hide()
                    holder.itemView.findViewById<AppCompatImageView>(R.id.ivNext)?.hide()
                }
            }
            1 -> {
                holder.itemView.findViewById<AppCompatImageView>(R.id.iconSocial)?.setImageResource(R.drawable.ic_google)
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvSocialName)?.text =
                        item.fullName.ifEmpty { holder.itemView.resources.getString(R.string.google) }
                if (!isProviderLinked(this@LinkedAccountsAdapter, "google")) {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tvStatus)?.hide()
                    holder.itemView.findViewById<AppCompatImageView>(R.id.ivNext)?.hide()
                }
            }
        }
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvStatus)?.text =
                if (!item.linked) holder.itemView.resources.getString(R.string.linked)
                else holder.itemView.resources.getString(R.string.unlink)
        // Position doubles as the provider type that SocialLinkClickAction branches on.
        holder.itemView.setOnDebouncedClickListener(
                action = SocialLinkClickAction(
                        position,
                        item,
                        this@LinkedAccountsAdapter, holder
                )
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    companion object {
        @JvmStatic
        fun isProviderLinked(r_: LinkedAccountsAdapter,
                             provider: String): Boolean {
            // Example: a non-global user with an empty mobile and loginMethod "google" gives false
            // for "google" and true for "facebook". A global user gets false only if
            // isRequirePassword is also set.
            val prefs = r_.prefs ?: return false
            return if (prefs.isGlobalUser) {
                !(prefs.userMobile.isNullOrEmpty() && prefs.isRequirePassword && prefs.loginMethod == provider)
            } else {
                !(prefs.userMobile.isNullOrEmpty() && prefs.loginMethod == provider)
            }
        }
    }

    /**
     * Declared inner, so each holder keeps a reference to its adapter.
     */
    inner class LinkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
