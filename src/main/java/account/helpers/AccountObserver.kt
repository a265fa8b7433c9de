/*
 * Reacts to account-screen data for an AccountFragment: as an Rx Consumer it takes a Profile, and
 * as a LiveData Observer it reads its value according to the returnCode fixed at construction.
 * Code 1 fills the referral panel from a BaseResp wrapping ReferralInfo, code 2 shows or hides the
 * edit-info link from a Boolean, and any other code treats the value as a list of UserProfile.
 * accept stores the profile, then builds a second observer with code 2 to reapply the current
 * child-mode value, and refreshes the settings list. Views come from findCachedViewById through
 * nullable casts, so a view that is not found is skipped instead of failing.
 */
package account.helpers

import app.common2.showToast
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import app.ui.setOnDebouncedClickListener
import io.reactivex.functions.Consumer
import app.util2.fromJson
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.shared.models.user.Profile
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile
import dorvivio.phim.tv.shared.models.user.ReferralConfig
import dorvivio.phim.tv.shared.models.user.ReferralInfo
import dorvivio.phim.tv.ui.user.AccountFragment
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

/**
 * returnCode decides how onChanged casts its argument, and accept ignores it. A value of the wrong
 * type for the code throws ClassCastException at that cast.
 */
class AccountObserver(private val accountFragment: AccountFragment, private val returnCode: Int) : Consumer<Any>, Observer<Any> {
    override fun accept(t: Any) {
        (t as Profile).let {
            accountFragment.preferenceStorage.saveProfile(it)
            // Reuses the code-2 branch so the edit link matches child mode right after the profile
            // is saved. Nothing happens when the child-mode LiveData has no value yet.
            accountFragment.lobbyViewModel.childModeLiveData.value?.run { AccountObserver(accountFragment, 2).onChanged(this) }
            accountFragment.settingAdapter?.notifyDataSetChanged()
        }
    }

    // 1: referral info, 2: edit button visibility, otherwise: profile list
    override fun onChanged(t: Any) {
        when (returnCode) {
            1 -> {
                (t as BaseResp<*>?)?.also {
                    // On failure a toast shows the error message, except when the response code is
                    // 1, which shows nothing.
                    if (it.isSuccess) {
                        (it.result as ReferralInfo?)?.let {
                            (accountFragment.findCachedViewById(R.id.clReferralInfo) as ConstraintLayout?)?.run {
                                visibility = View.VISIBLE
                                (accountFragment.findCachedViewById(R.id.tvReferralCode) as AppCompatTextView?)?.text = it.referralCode
                            }
                            // In kids mode the copy control becomes INVISIBLE, which keeps its
                            // space in the layout, rather than GONE.
                            if (accountFragment.preferenceStorage.isKidsMode()) (accountFragment.findCachedViewById(R.id.llCopyCode) as LinearLayoutCompat?)?.visibility = View.INVISIBLE
                            else (accountFragment.findCachedViewById(R.id.llCopyCode) as LinearLayoutCompat?)?.visibility = View.VISIBLE

                            val numOfReferralCode: String
                            // Counts from 1 to 9 get a leading zero, so 7 shows as "07". Zero,
                            // negative counts and counts of 10 or more go through the formatter.
                            if (it.applyTimes in 1..9) numOfReferralCode = "0" + it.applyTimes
                            else numOfReferralCode = (NumberFormat.getInstance(Locale.US) as DecimalFormat).run {
                                applyPattern("#,###")
                                format(it.applyTimes)
                            }.toString().replace(",", ".")

                            (accountFragment.findCachedViewById(R.id.tvNumOfReferralCode) as AppCompatTextView?)?.text = String.format(accountFragment.getString(R.string.number_of_turns), numOfReferralCode)

                            (accountFragment.findCachedViewById(R.id.tvReferralDes) as AppCompatTextView?)?.text = fromJson(accountFragment.remoteConfigsProvider.getString("config_referral"), ReferralConfig::class.java)?.description ?: ""
                            (accountFragment.findCachedViewById(R.id.llCopyCode) as LinearLayoutCompat?)?.setOnDebouncedClickListener(action = CopyReferralCodeAction(accountFragment))
                            (accountFragment.findCachedViewById(R.id.tvMoreInfo) as AppCompatTextView?)?.setOnDebouncedClickListener(action = OpenWebViewLambda(accountFragment))
                        }
                    } else if (it.code != 1) accountFragment.showToast(it.errorMessage)
                }
            }
            2 -> {
                (t as Boolean?)?.let { (accountFragment.findCachedViewById(R.id.tvEditAccountInfo) as AppCompatTextView?)?.visibility = if (it) View.GONE else View.VISIBLE }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                (t as ArrayList<UserProfile>?)?.let {
                    // Updates only when the selected profile's id differs from the stored current
                    // id or the list is not equal to the cached one. An identical list repeated
                    // for the same profile is not redrawn.
                    if (accountFragment.selectedProfile?.id != accountFragment.preferenceStorage.currentUserProfileId || accountFragment.activityViewModel.profiles != it) {
                        accountFragment.activityViewModel.profiles = it
                        accountFragment.showProfiles(it)
                    }
                }
            }
        }
    }
}
