/*
 * Shows a full-screen bottom sheet for purchased content, with its title, hero image and an expiry
 * message built from expireDurationMsg. onViewCreated sizes the content area, sets the show
 * listener, fills the views and wires the two buttons. A BottomSheetCallback invokes onHidden when
 * the sheet reaches the hidden state, but only while hiddenCallbackEnabled is true; onDestroyView
 * detaches that callback and drops the behavior and the cached views.
 */
package app.ui.sheet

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
import app.sport.ImageLoader
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import packagedetails.SheetShowListener
import dorvivio.phim.tv.R

class TvodPurchasedBenefitDialog(
    private val expireDurationMsg: String = "",
    private val contentTitle: String = "",
    private val contentImage: String = "",
    private val onHidden: (() -> Unit)? = null,
    @JvmField val onConfirm: (() -> Unit)? = null,
) : BottomSheetDialogFragment() {

    /**
     * Held so onDestroyView can detach bottomSheetCallback from it; it is set to null there.
     */
    var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Gate for onHidden: until this is true, the sheet can be hidden without onHidden running.
     */
    var hiddenCallbackEnabled: Boolean = false

    val bottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only the transition to STATE_HIDDEN counts, and only while hiddenCallbackEnabled
                // is true; dragging, expanding or collapsing never calls onHidden.
                if (newState == BottomSheetBehavior.STATE_HIDDEN && hiddenCallbackEnabled) {
                    onHidden?.invoke()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.popup_tvod_purchased_benefit, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the callback keeps a destroyed fragment from receiving state changes and
        // invoking onHidden.
        bottomSheetBehavior?.let { behavior ->
            behavior.removeBottomSheetCallback(bottomSheetCallback)
        }
        bottomSheetBehavior = null
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Height: screen height minus 64dp
        getCachedView(R.id.dialog_content)?.let { v ->
            val lp = v.layoutParams
            // Unlike TvodBenefitDialog, orientation is ignored and the height is always display
            // height minus 64dp; for example, 2400 px minus a 168-px margin gives 2232 px. With no
            // layout params, nothing is set.
            lp?.height = Resources.getSystem().displayMetrics.heightPixels - DisplayUtils.dpToPx(requireContext(), 64f)
            getCachedView(R.id.dialog_content)?.layoutParams = lp
        }
        // The show listener is attached here to the fragment's own dialog, since this class does
        // not override onCreateDialog.
        dialog?.setOnShowListener(SheetShowListener(this))
        (getCachedView(R.id.tvTitle) as TextView).text = UiUtils.fromHtml(contentTitle)
        (getCachedView(R.id.tv_benefit_purchased) as? AppCompatTextView)?.text =
            getString(R.string.out_of_date_after, expireDurationMsg)
        // Without a contentImage the hero views keep the state the layout gives them.
        if (contentImage.isNotEmpty()) {
            Glide.with(this).load(contentImage).into(
                getCachedView(R.id.iv_hero_image) as AppCompatImageView
            )
            (getCachedView(R.id.iv_hero_background) as ImageView?)?.let { bgView ->
                ImageLoader.loadRoundedImage(bgView, contentImage, null, 0)
            }
            (getCachedView(R.id.iv_hero_image) as? AppCompatImageView)?.visibility = View.VISIBLE
        }

        (getCachedView(R.id.btnOk) as? Button)?.setOnClickListener(
            SheetClickListener(this, 0)
        )
        (getCachedView(R.id.ibClose) as? ImageButton)?.setOnClickListener(
            SheetClickListener(this, 1)
        )
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetThemeFullScreen
    }

    /**
     * Found views are stored for reuse, while a missing view or absent hierarchy returns null
     * without being cached, so later calls search again.
     */
    private fun getCachedView(viewId: Int): View? {
        if (viewCache[viewId] == null) {
            val v = view
            if (v != null) {
                val found = v.findViewById<View>(viewId)
                if (found != null) {
                    viewCache[viewId] = found
                    return found
                }
                return null
            }
            return null
        }
        return viewCache[viewId]
    }

    companion object {
        const val defaultFlag = 0
    }
}
