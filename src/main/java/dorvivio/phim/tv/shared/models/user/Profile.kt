/*
 * User account details parsed from JSON by Gson, where annotated properties map snake_case keys
 * and the rest use their own names.
 */
package dorvivio.phim.tv.shared.models.user

import com.google.gson.annotations.SerializedName

/**
 * No property has a default, so Gson creates the object without running this constructor: a
 * missing key leaves a non-null String null despite its type, an Int 0 and a Boolean false. Only
 * created_at, deletedAt, restoredAt, google and facebook are declared nullable, and allowPush and
 * is_premium are Ints rather than Booleans.
 */
data class Profile(
    var address: String,

    @SerializedName("allow_push")
    var allowPush: Int,

    var avatar: String,

    var dob: String,

    var email: String,

    @SerializedName("email_verified")
    var emailVerified: Boolean,

    var gender: Int,

    var given_name: String,

    var have_search_history: Boolean,

    var have_watchlater: Boolean,

    @SerializedName("have_watchmore")
    var haveWatchmore: Boolean,

    var id: String,

    var is_premium: Int,

    var mobile: String,

    @SerializedName("phone_verified")
    var phoneVerified: Boolean,

    var status: Int,

    var trial_code: String,

    var uu_code: String,

    var created_at: Long?,

    @SerializedName("deleted_at")
    var deletedAt: Long?,

    @SerializedName("restored_at")
    var restoredAt: Long?,

    @SerializedName("show_guestid_flow")
    var showGuestidFlow: Boolean,

    @SerializedName("phone_required")
    var phoneRequired: Boolean,

    @SerializedName("password_required")
    var passwordRequired: Boolean,

    @SerializedName("had_tvod")
    var hadTvod: Boolean,

    @SerializedName("force_bind_phone")
    var forceBindPhone: Boolean,

    @SerializedName("country")
    var country: String,

    @SerializedName("calling_no")
    var callingNumber: String,

    @SerializedName("allow_password_change")
    var allowPasswordChange: Boolean,

    var provider: Int,

    var google: AccountLinkInfo?,

    var facebook: AccountLinkInfo?
)
