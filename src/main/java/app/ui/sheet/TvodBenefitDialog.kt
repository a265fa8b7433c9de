/*
 * Shows a full-screen bottom sheet describing a content purchase's benefits, filled entirely from
 * constructor arguments. onCreateDialog builds the sheet and sets dismissability, onCreateView
 * inflates the layout, and onViewCreated sizes the content area, fills texts and images and wires
 * the buttons. View lookups go through a per-instance cache that onDestroyView and clearViews
 * empty. Confirmation can be deferred: with callbackPending set, hiding the sheet runs onConfirm
 * from onSheetHidden.
 */
package app.ui.sheet

import android.app.Dialog
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.billing.DisplayUtils
import app.dispatch2.UiUtils
import app.popup.BasePopupDialog
import app.sport.ImageLoader
import app.text.HtmlText
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import packagedetails.SheetShowListener
import dorvivio.phim.tv.R
import app.ui.hide

class TvodBenefitDialog(
    private val showPreorderBenefit: Boolean = false,
    private val benefitStandby: String = "",
    private val benefitConsume: String = "",
    private val contentTitle: String = "",
    private val contentImage: String = "",
    contentPrice: String = "",
    private val useHeroImage: Boolean = true,
    private val description: String = "",
    private val primaryBtnText: String = "",
    private val onConfirm: (() -> Unit)? = null,
    @JvmField val onDismiss: (() -> Unit)? = null,
    private val showCloseButton: Boolean = true
) : BasePopupDialog() {

    /**
     * When set, [onConfirm] runs once the sheet has been hidden
     * (see `onSheetHidden` below).
     */
    @JvmField
    var callbackPending = false

    /** Hides the sheet; [onSheetHidden] then runs [onConfirm] when [callbackPending] is set. */
    fun dismissSheet() = hideSheet()

    /**
     * Runs onConfirm once per pending request; the flag is cleared after the call, so later hides
     * do nothing until callbackPending is set again.
     */
    override fun onSheetHidden() {
        if (callbackPending) {
            onConfirm?.invoke()
            callbackPending = false
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), R.style.BottomSheetThemeFullScreen)
            .also { dialog ->
                dialog.setOnShowListener(SheetShowListener(this))
                // dismissable is tied to showCloseButton, so hiding the close button also sets
                // dismissable to false.
                dismissable = showCloseButton
            }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.popup_tvod_benefit, container, false)
    }

    /**
     * Teardown hides the sheet, notifies onDismiss and empties the cache, so views from the
     * destroyed hierarchy are not reused if the view is created again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        hideSheet()
        onDismiss?.invoke()
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Orientation-aware sizing. Portrait mode => use screen height;
        // Landscape => use screen width. Both reduced by 64dp.
        getCachedView(R.id.dialog_content)?.let { v ->
            val lp = v.layoutParams
            // Without layout params the height is left alone, though the same params object is
            // still reassigned below.
            if (lp != null) {
                val ctx = context
                val res = ctx?.resources
                val isPortrait = ctx != null && res != null
                    && res.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                if (isPortrait) {
                    // Subtracts a 64dp margin from the full display height; for example, a
                    // 1920-px-high display with dpToPx returning 128 gives 1792 px.
                    lp.height = Resources.getSystem().displayMetrics.heightPixels -
                        DisplayUtils.dpToPx(requireContext(), 64f)
                } else {
                    lp.height = Resources.getSystem().displayMetrics.widthPixels -
                        DisplayUtils.dpToPx(requireContext(), 64f)
                }
            }
            // Reassigning layoutParams makes the view request a new layout with the changed
            // height.
            getCachedView(R.id.dialog_content)?.layoutParams = lp
        }
        (getCachedView(R.id.tvTitle) as TextView).text = UiUtils.fromHtml(contentTitle)
        (getCachedView(R.id.btnOk) as Button).text = primaryBtnText
        // Set close button visibility based on configuration
        if (!showCloseButton) {
            getCachedView(R.id.ibClose)?.let { closeBtn ->
                closeBtn.hide()
            }
        }
        // tvTitle, btnOk and the two benefit rows are cast non-null and must exist in the layout,
        // but the preorder row uses a safe cast and is skipped when absent.
        if (showPreorderBenefit) {
            (getCachedView(R.id.tv_benefit_preorder) as? AppCompatTextView)?.apply {
                text = HtmlText.styled(getString(R.string.tvod_see_more_term), 63)
                visibility = View.VISIBLE
            }
        } else {
            (getCachedView(R.id.tv_benefit_preorder) as? AppCompatTextView)?.visibility = View.GONE
        }
        // An empty benefitStandby hides its row; otherwise the value is formatted into
        // tvod_content_benefit1, and benefitConsume below works the same way with
        // tvod_content_benefit2.
        if (benefitStandby.isNotEmpty()) {
            (getCachedView(R.id.tv_benefit_standby) as AppCompatTextView).apply {
                visibility = View.VISIBLE
                text = HtmlText.styled(getString(R.string.tvod_content_benefit1, benefitStandby), 63)
            }
        } else {
            (getCachedView(R.id.tv_benefit_standby) as AppCompatTextView).visibility = View.GONE
        }
        if (benefitConsume.isNotEmpty()) {
            (getCachedView(R.id.tv_benefit_consume) as AppCompatTextView).apply {
                visibility = View.VISIBLE
                text = HtmlText.styled(getString(R.string.tvod_content_benefit2, benefitConsume), 63)
            }
        } else {
            (getCachedView(R.id.tv_benefit_consume) as AppCompatTextView).visibility = View.GONE
        }
        // With an empty contentImage neither image view is touched, so both keep the state the
        // layout gives them.
        if (contentImage.isNotEmpty()) {
            // useHeroImage chooses between a Glide-loaded hero image over a rounded background,
            // and a rounded thumbnail background with the hero view hidden.
            if (useHeroImage) {
                Glide.with(this).load(contentImage).into(getCachedView(R.id.iv_hero_image) as AppCompatImageView)
                (getCachedView(R.id.iv_hero_background) as ImageView?)?.let { bgView ->
                    ImageLoader.loadRoundedImage(bgView, contentImage, null, 0)
                }
                (getCachedView(R.id.iv_hero_image) as? AppCompatImageView)?.visibility = View.VISIBLE
            } else {
                (getCachedView(R.id.iv_hero_background) as ImageView?)?.let { bgView ->
                    ImageLoader.loadRoundedThumbnail(bgView, contentImage, null, null, 0)
                }
                (getCachedView(R.id.iv_hero_image) as? AppCompatImageView)?.let {
                    it.hide()
                }
            }
        }

        // Description: show only when provided
        if (description.isNotEmpty()) {
            (getCachedView(R.id.tv_description) as? TextView)?.apply {
                visibility = View.VISIBLE
                text = UiUtils.fromHtml(description)
            }
        } else {
            getCachedView(R.id.tv_description)?.let { it.hide() }
        }
        (getCachedView(R.id.btnOk) as? Button)?.setOnClickListener(
            EndscreenClickListener(this, 0)
        )
        (getCachedView(R.id.ibClose) as? ImageButton)?.setOnClickListener(
            EndscreenClickListener(this, 1)
        )
        (getCachedView(R.id.tv_policy) as? AppCompatTextView)?.setOnClickListener(
            EmptyClickListener.INSTANCE
        )
    }

    /**
     * Empties the view cache only; the views and the sheet itself are left as they are.
     */
    override fun clearViews() {
        viewCache.clear()

    }

    /**
     * Maps view ids to views found in the current hierarchy, so it has to be cleared whenever that
     * hierarchy is destroyed.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    private fun getCachedView(viewId: Int): View? {
        // The non-local return inside getOrPut exits with null before anything is stored, so a
        // missing id or absent view is searched again on the next call instead of being cached.
        return viewCache.getOrPut(viewId) { view?.findViewById<View>(viewId) ?: return null }
    }

    companion object {
        const val defaultFlag = 0
    }
}
