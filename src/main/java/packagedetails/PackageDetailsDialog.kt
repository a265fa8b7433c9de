/*
 * Shows a package's items as a selectable list in a bottom-sheet dialog and holds the user's
 * choice. The package and the selected item id live in the fragment arguments, while selectedItem,
 * browseInApp and listener are plain fields. setupPackageList connects PackageDetailsAdapter to
 * the RecyclerView. It takes selections back through onPackageSelected, which updates
 * selectedItem, selectedId and the tvPrice label. onViewCreated sizes the popup and resolves
 * browseInApp from remote config and the isGlobalUser preference. It then hands this dialog to the
 * actions for the close, subscribe, policy and parent-layout views.
 */
package packagedetails

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.billing.DisplayUtils
import app.bytes.dpToPx
import app.livetv.callbacks.ViewActionRunnable
import app.player.sheets.ActionClickListener
import app.prefs.AppPreferences
import app.remoteconfig.RemoteConfigSource
import app.ui.setOnDebouncedClickListener
import app.ui.setPolicyText
import app.util2.fromJson
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.billing.Items
import dorvivio.phim.tv.shared.models.billing.PackageListItem
import dorvivio.phim.tv.shared.models.configs.AppConfigUrl
import dorvivio.phim.tv.shared.models.configs.BrowseInApp

class PackageDetailsDialog constructor(
    packageItem: PackageListItem? = null,
    selectedId: Int? = null
) : HiltFragment() {
    /**
     * Both values are put into the arguments bundle even when null, and the properties below read
     * them back from there.
     */
    init {
        arguments = bundleOf("packageItem" to packageItem, "selectedId" to selectedId)
    }

    // Read from the arguments, which the system hands back when it re-creates the sheet (the
    // listener, an object over the payment screen, is not kept)
    val packageItem: PackageListItem get() = requireArguments().getSerializable("packageItem") as PackageListItem
    /**
     * Writes go into the arguments as well, so a choice made through the adapter is kept with the
     * package. A null value means nothing is selected.
     */
    var selectedId: Int?
        get() = requireArguments().get("selectedId") as Int?
        set(value) = requireArguments().putSerializable("selectedId", value)

    companion object {
        /** No package selected; read by the dialog's Java listener. */
        const val NO_ID = -1
    }

    /**
     * Set in onViewCreated from the app_config_url config. It is null when that JSON yields no
     * object or the chosen entry is absent.
     */
    var browseInApp: BrowseInApp? = null
    /**
     * Cleared in onDestroy, before the superclass call.
     */
    var listener: PackageSelectionListener? = null
    /**
     * Set whenever the adapter binds its checked row, and null until that happens.
     */
    var selectedItem: Items? = null
    /**
     * Must be assigned before onViewCreated, which reads it. Otherwise the access throws.
     */
    lateinit var remoteConfigsProvider: RemoteConfigSource
    private val adapter = PackageDetailsAdapter()
    /**
     * Must be assigned before onViewCreated, which reads isGlobalUser from it.
     */
    lateinit var preferenceStorage: AppPreferences
    fun setupPackageList() {
        // Does nothing while the fragment has no view, so it only has an effect after the view is
        // created.
        view?.findViewById<RecyclerView>(R.id.rvPackageDetails)?.run {
            this.layoutManager = LinearLayoutManager(this@PackageDetailsDialog.context)
            adapter = this@PackageDetailsDialog.adapter
            this@PackageDetailsDialog.adapter.items = packageItem.items
            this@PackageDetailsDialog.adapter.notifyDataSetChanged()
            val id = selectedId
            // NO_ID and other negative ids leave selectedPosition unchanged. If several items
            // share the id, the last match wins. If none match, the earlier position stays, which
            // is 0 at first.
            if (id != null && id >= 0) {
                packageItem.items.forEachIndexed { index, item ->
                    if (item.id == selectedId) {
                        this@PackageDetailsDialog.adapter.selectedPosition = index
                    }
                }
            }
            // Runs when the checked row binds. It copies that row's item and id into this dialog
            // and shows the row's price in tvPrice.
            this@PackageDetailsDialog.adapter.onPackageSelected = { items, price ->
                selectedItem = items
                selectedId = items.id
                this@PackageDetailsDialog.view?.findViewById<AppCompatTextView>(R.id.tvPrice)?.text = price
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // The show listener is built with this fragment and runs when the bottom sheet is shown.
        dialog.setOnShowListener(SheetShowListener(this))
        return dialog
    }

    override fun getLayoutResId(): Int = R.layout.dialog_package_details

    override fun onDestroy() {
        listener = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val clPopup = view.findViewById<ConstraintLayout>(R.id.clPopup)
        clPopup?.let {
            val viewGroupParams = it.layoutParams
            // On large screens the popup width is set to 480 dp converted to pixels. Otherwise it
            // fills the parent width.
            if (DisplayUtils.isLargeScreen(it.context)) {
                val maxWidth = 480f.dpToPx(it.context).toInt()
                viewGroupParams.width = maxWidth
            } else {
                viewGroupParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        val appConfigUrl =
            remoteConfigsProvider.getString("app_config_url").fromJson(AppConfigUrl::class.java)
        // isGlobalUser chooses between the global and the regular browse setting. Both stay null
        // if the config did not parse.
        browseInApp =
            if (preferenceStorage.isGlobalUser) appConfigUrl?.browseInAppGlobal
            else appConfigUrl?.browseInApp
        // The package name fills the select_package_term format string.
        view.findViewById<AppCompatTextView>(R.id.tvTitle)?.text =
            String.format(getString(R.string.select_package_term), packageItem.name)
        view.findViewById<AppCompatTextView>(R.id.tvContractAndPolicy)?.run {
            setPolicyText(this, true, PolicyClickAction(this@PackageDetailsDialog))
        }

        // The runnable is posted to the view's queue, so it runs later rather than during
        // onViewCreated.
        view.findViewById<View>(R.id.vBottomSpace)?.post(ViewActionRunnable(this))
        view.findViewById<ImageButton>(R.id.ibClose)?.setOnDebouncedClickListener(action = CloseClickAction(this))
        view.findViewById<AppCompatButton>(R.id.btnSubscribe)
            ?.setOnDebouncedClickListener(action = SubscribeClickAction(this))
        view.findViewById<ConstraintLayout>(R.id.bottomSheetParentLayout)?.run {
            setOnClickListener(ActionClickListener(this@PackageDetailsDialog))
        }
    }

    interface PackageSelectionListener {
        /**
         * Receives the item the user chose.
         */
        fun onPackageSelected(items: Items)
    }

    /**
     * Looks the id up in the current view on each call. It returns null before the view exists or
     * after it is destroyed.
     */
    fun findViewCached(id: Int): View? = view?.findViewById(id)
}
