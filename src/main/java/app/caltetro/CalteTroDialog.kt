/*
 * Shows a full-screen dialog with a three-column grid of the DetailsItem list passed as the
 * "DETAIL_ITEMS" argument, a greeting title and two buttons. Item taps go to RemindClickListener,
 * which dismisses the dialog and navigates. The buttons use DialogButtonClickListener with codes 0
 * and 1. The injected preferences provide the user name for the title and the login and VIP state
 * that RemindClickListener reads.
 */
package app.caltetro

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.ads.OutStreamAdsProvider
import app.prefs.AppPreferences
import app.remoteconfig.RemoteConfigSource
import app.ribbon.ContentRibbonAdapter
import javax.inject.Inject
import kotlinx.android.synthetic.main.dialog_tvod_remind_multi.*
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dagger.hilt.android.EntryPointAccessors

class CalteTroDialog : BaseHiltFragment() {

    @Inject
    lateinit var remoteConfigSource: RemoteConfigSource
    /**
     * This is built lazily on first use in onViewCreated, because requireContext() only works once
     * the fragment is attached.
     */
    private val adapter by lazy {
        ContentRibbonAdapter(
            RemindClickListener(this),
            usePlaceholder = true,
            dependencyEntryPoint = EntryPointAccessors.fromApplication(requireContext().applicationContext, OutStreamAdsProvider::class.java)
        )
    }
    private var items: ArrayList<DetailsItem>? = arrayListOf()
    @JvmField
    var itemListener: DialogActionListener? = null

    @Inject
    lateinit var preferenceStorage: AppPreferences
    override fun getLayoutId(): Int = R.layout.dialog_tvod_remind_multi
    override fun getTheme() = R.style.DialogThemeFullScreen

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the argument is missing or has another type, items is null.
        items = arguments?.getSerializable("DETAIL_ITEMS") as? ArrayList<DetailsItem>

        // The final true reverses the layout, so the grid fills from the bottom.
        rvRepayFull?.layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, true)
        rvRepayFull?.adapter = adapter

        // With many items the list takes the constrained height instead of wrapping its content
        if (!items.isNullOrEmpty() && items!!.size > 8) {
            val params = rvRepayFull?.layoutParams
            params?.height = 0
            rvRepayFull?.layoutParams = params
            container.requestLayout()
        }
        // items can still be null at this point if the argument was absent.
        adapter.setItems(items, null)
        btnSecondaryFull?.setOnClickListener(DialogButtonClickListener(this, 0))
        btnPrimaryFull?.setOnClickListener(
            DialogButtonClickListener(
                this,
                1
            )
        )
        // If the user name is null or empty, the title falls back to the plain greeting followed
        // by a comma.
        preferenceStorage.userName?.takeIf { it.isNotEmpty() }?.let {
            tvTitle?.text = context?.getString(R.string.tvod_multi_reminder_has_rent_tvod_hello, preferenceStorage.userName)
        } ?: run {
            tvTitle?.text = "${getString(R.string.hello)},"
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val defaultValue = 0
    }
}
