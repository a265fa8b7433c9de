/*
 * Handles clicks on the share-story screen, and each instance is bound to one action code fixed at
 * construction. Code 0 pops the navigation back stack, 1 saves the story image, 2 shares it, 3
 * shares it to social, and any other code copies a remotely configured link to the clipboard. For
 * codes 1 to 3 the image is drawn from the main_view layout at once when canCapture() is true.
 * Otherwise, without write-storage permission, the click only launches the fragment's launcher for
 * that action, and with permission it captures directly.
 */
package app.dratero

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.NavHostFragment
import app.common2.AppActivity
import app.dispatch3.PermissionHelper
import app.remoteconfig.RemoteConfigHolder
import dorvivio.phim.tv.R
import dorvivio.phim.tv.features.year_wrapped.ShareStoryFragment

/**
 * actionId selects the branch in onClick; values outside 0 to 3 all fall into the copy-link
 * branch.
 */
class ShareStoryClickListener(
    private val fragment: ShareStoryFragment,
    private val actionId: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (actionId) {
            // close the screen
            0 -> {
                NavHostFragment.findNavController(fragment).popBackStack()
            }
            1 -> {
                // When this returns false, the write-storage permission is checked before any
                // capture.
                if (fragment.canCapture()) {
                    val bm = fragment.createBitmap(fragment.requireView().findViewById<ConstraintLayout>(R.id.main_view))
                    fragment.saveStoryImage(bm)
                } else {
                    if (!PermissionHelper.hasPermission(
                            fragment.requireActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    ) {
                        // No save happens on this click; the outcome is left to whatever handles
                        // saveLauncher's result.
                        fragment.saveLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    } else {
                        // Unlike the share branches, the permitted path here calls captureAndSave
                        // instead of createBitmap plus saveStoryImage.
                        fragment.captureAndSave()
                    }
                }
            }
            2 -> {
                if (fragment.canCapture()) {
                    val bm = fragment.createBitmap(fragment.requireView().findViewById<ConstraintLayout>(R.id.main_view))
                    fragment.shareStoryImage(bm)
                } else {
                    if (!PermissionHelper.hasPermission(
                            fragment.requireActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    ) {
                        // Requests permission through the share launcher, so the sharing itself is
                        // not done on this click.
                        fragment.shareLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    } else {
                        val bm = fragment.createBitmap(fragment.requireView().findViewById<ConstraintLayout>(R.id.main_view))
                        fragment.shareStoryImage(bm)
                    }
                }
            }
            3 -> {
                if (fragment.canCapture()) {
                    val bm = fragment.createBitmap(fragment.requireView().findViewById<ConstraintLayout>(R.id.main_view))
                    fragment.shareToSocial(bm)
                } else {
                    if (!PermissionHelper.hasPermission(
                            fragment.requireActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    ) {
                        // Same permission request as the share branch, but through socialLauncher.
                        fragment.socialLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    } else {
                        val bm = fragment.createBitmap(fragment.requireView().findViewById<ConstraintLayout>(R.id.main_view))
                        fragment.shareToSocial(bm)
                    }
                }
            }
            // copy the share link to the clipboard
            else -> {
                // Stays null when there is no RemoteConfigHolder instance or config, and the clip
                // then carries null text.
                var shareUrl: String? = null
                RemoteConfigHolder.getInstance()?.config?.let {
                    shareUrl = it.getString("dorvivio_lookback_share_url")
                }
                val myClipboard =
                    fragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val myClip =
                    ClipData.newPlainText(
                        fragment.getString(R.string.dorvivio_1y_look_back),
                        shareUrl
                    )
                myClipboard.setPrimaryClip(myClip)
                val message = fragment.getString(R.string.copy_link)
                // The toast is just skipped when there is no host activity.
                if (fragment.hostActivity != null) {
                    AppActivity.showToast(fragment.hostActivity, message, 0)
                }
            }
        }
    }
}
