package support

import android.content.Context
import app.prefs.AppPreferences
import com.freshchat.consumer.sdk.Freshchat

/**
 * The support links of the sign-in screens: the support chat, plainly or with the signed-in
 * user's name, email and phone (with the dialing code of the current country) handed to it first.
 */
fun openSupport(context: Context?) {
    context ?: return
    Freshchat.showConversations(context)
}

fun openSupportChat(preferenceStorage: AppPreferences, context: Context?, dialingCode: String?) {
    context ?: return
    val chat = Freshchat.getInstance(context)
    chat.getUser().also { user ->
        user.setFirstName(preferenceStorage.userName ?: "")
        user.setEmail(preferenceStorage.userEmail ?: "")
        user.setPhone(dialingCode ?: "", preferenceStorage.userMobile ?: "")
        chat.setUser(user)
    }
    Freshchat.showConversations(context)
}
