/*
 * Shows an end-of-intro screen for one content item, with portrait and landscape controls in a
 * single view. onViewCreated reads the item from the CONTENT argument, loads its images and texts,
 * runs updateLayout and wires the skip, close and play controls to the constructor callbacks.
 * updateLayout picks the visible views from screenMode, BACKDROP_TYPE and isTvodRequired, and sets
 * the play label. onConfigurationChanged updates screenMode and reruns updateLayout on the
 * existing view, so texts, images and listeners set earlier stay in place.
 */
package app.intro.actions

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import app.dispatch6.ActionRunnable
import app.ui.setOnDebouncedClickListener as setDebouncedClick
import app.util2.formatCurrency as formatPrice
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.const_.Orientation
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import app.ui.hide
import app.ui.show

class EndScreenFragment(
    private var screenMode: Orientation,
    private val onSkipClick: () -> Unit,
    private val onCloseClick: () -> Unit,
    private val onPlayClick: () -> Unit,
) : HiltFragmentBase() {
    /**
     * Set from the CONTENT argument in onViewCreated. It stays null when that argument is missing
     * or is not a DetailsItem, which makes isTvodRequired false.
     */
    private var detailsItem: DetailsItem? = null

    /**
     * Replaced by the BACKDROP_TYPE argument in updateLayout before it is ever compared.
     */
    private var backdropType: Int = -1

    override fun getLayoutResId() = R.layout.end_screen_intro_version_b_fragment

    override fun keepsScreenOn(): Boolean {
        return false
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    /**
     * Looks the id up in the current view on every call and does not cache it. Returns null before
     * the view is created or after it is destroyed.
     */
    fun findCachedView(id: Int): View? = view?.findViewById(id)

    private fun updateLayout() {
        view?.findViewById<Group?>(R.id.groupPortrait)?.visibility = if (isLandscape()) View.GONE else View.VISIBLE
        view?.findViewById<Group?>(R.id.groupLandscape)?.visibility = if (isLandscape()) View.VISIBLE else View.GONE
        // getInt gives 0 for a missing key, and a null arguments bundle also falls back to 0, so a
        // missing value means backdrop type 0.
        backdropType = arguments?.getInt("BACKDROP_TYPE") ?: 0

        // Example: in landscape with no TVOD and backdropType 0, ivPlay and ivFullScreenLand show
        // and ivThumbLand hides; any other backdropType flips all three. With TVOD required only
        // the thumbnail shows, and in portrait all three are hidden.
        if (isLandscape()) {
            if (isTvodRequired()){
                view?.findViewById<AppCompatImageView?>(R.id.ivPlay)?.let { view -> view.hide() }
                view?.findViewById<AppCompatImageView?>(R.id.ivFullScreenLand)?.let { view -> view.hide() }
                view?.findViewById<AppCompatImageView?>(R.id.ivThumbLand)?.let { view -> view.show() }
            } else {
                view?.findViewById<AppCompatImageView?>(R.id.ivPlay)?.visibility = if (backdropType == 0) View.VISIBLE else View.GONE
                view?.findViewById<AppCompatImageView?>(R.id.ivFullScreenLand)?.visibility = if (backdropType == 0) View.VISIBLE else View.GONE
                view?.findViewById<AppCompatImageView?>(R.id.ivThumbLand)?.visibility = if (backdropType == 0) View.GONE else View.VISIBLE
            }
        } else {
            view?.findViewById<AppCompatImageView?>(R.id.ivPlay)?.let { view -> view.hide() }
            view?.findViewById<AppCompatImageView?>(R.id.ivFullScreenLand)?.let { view -> view.hide() }
            view?.findViewById<AppCompatImageView?>(R.id.ivThumbLand)?.let { view -> view.hide() }
        }

        val primaryAction = if (isTvodRequired()) {
            // TVOD → hiển thị giá thuê
            val priceString = detailsItem?.tvod?.price?.formatPrice()
            // The price string is null or empty when the item has no tvod or price. In that case
            // the label without an amount is used.
            if (priceString.isNullOrEmpty()) {
                getString(R.string.tvod_btn_only_rent)
            } else {
                getString(R.string.tvod_btn_rent, priceString)
            }
        } else {
            // Không TVOD → xem ngay
            getString(R.string.watching_now)
        }

        // Gán text action
        view?.findViewById<MaterialButton>(R.id.btnPlayNow)?.text = primaryAction
        view?.findViewById<MaterialButton>(R.id.btnPlayNowLand)?.text = primaryAction
        // Only the portrait button's visibility gates this step. The ActionRunnable goes onto the
        // button's message queue, so it runs later on the main thread and not inside updateLayout.
        val btnPlay = view?.findViewById<MaterialButton>(R.id.btnPlayNow)
        if (btnPlay != null && btnPlay.visibility == View.VISIBLE) {
            btnPlay.apply {
                post(ActionRunnable(this@EndScreenFragment))
            }
        }
    }

    private fun isLandscape(): Boolean {
        return screenMode == Orientation.LANDSCAPE
    }

    /**
     * True only when detailsItem exists, isPremium equals 5, tvod is present and benefit_type is 0
     * or -1. For example, isPremium 5 with benefit_type 1 gives false.
     */
    private fun isTvodRequired(): Boolean {
        val item = detailsItem ?: return false
        val tvod = item.tvod
        return item.isPremium == 5 && tvod != null &&
                (tvod.benefit_type == 0 || tvod.benefit_type == -1)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Any orientation other than landscape, including undefined, is treated as portrait.
        val newOrientation = if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Orientation.LANDSCAPE
        } else {
            Orientation.PORTRAIT
        }

        screenMode = newOrientation

        updateLayout()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before updateLayout below, because isTvodRequired reads it to choose the
        // visible images and the button label.
        detailsItem = arguments?.getSerializable("CONTENT") as? DetailsItem
        detailsItem?.let { content ->
            Glide.with(this@EndScreenFragment).load(content.images.thumbnail_v4).into(requireView().findViewById<AppCompatImageView>(R.id.ivThumb))
            requireView().findViewById<AppCompatTextView>(R.id.tvName)?.text = content.title

            Glide.with(this@EndScreenFragment).load(content.images.thumbnail_v4).into(requireView().findViewById<AppCompatImageView>(R.id.ivThumbLand))

            // The banner is skipped when TVOD is required; updateLayout hides ivFullScreenLand in
            // that case anyway.
            if (!isTvodRequired()) {
                Glide.with(this@EndScreenFragment).load(content.images.banner).into(requireView().findViewById<AppCompatImageView>(R.id.ivFullScreenLand))
            }

            requireView().findViewById<AppCompatTextView>(R.id.tvNameLand)?.text = content.title
            requireView().findViewById<AppCompatTextView>(R.id.tvDesLand)?.text = content.seo.description
        }
        updateLayout()

        // Both skip buttons are wired. An id missing from the layout yields null and is skipped.
        for (button in arrayOf<Button?>(
            requireView().findViewById(R.id.btnSkip),
            requireView().findViewById(R.id.btnSkipLand)
        )) {
            button?.let {
                it.setDebouncedClick {
                    onSkipClick()
                }
            }
        }

        requireView().findViewById<ImageButton>(R.id.btnClose)?.let {
            it.setDebouncedClick {
                onCloseClick()
            }
        }

        // ivPlay shares onPlayClick with both play-now buttons, so the icon and the buttons start
        // the same action.
        for (button in arrayOf<View?>(
            requireView().findViewById<MaterialButton>(R.id.btnPlayNow),
            requireView().findViewById<MaterialButton>(R.id.btnPlayNowLand),
            requireView().findViewById(R.id.ivPlay)
        )) {
            button?.let {
                it.setDebouncedClick {
                    onPlayClick()
                }
            }
        }


    }

    companion object {
        const val initialValue = 0
    }
}
