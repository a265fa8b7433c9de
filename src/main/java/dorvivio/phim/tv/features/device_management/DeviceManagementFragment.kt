/*
 * Shows the current device and the other signed-in devices in two vertical lists, and lets the
 * user select other devices and log them out. onViewCreated wires the toolbar, both adapters, the
 * logout and select-all buttons, and two scroll listeners that decide whether the app bar may be
 * dragged. Devices are fetched only while the view model is still in its initial state. Toast
 * events and state updates both go to DeviceManagementListener, told apart by the integer 0 or 1.
 * The select-all flag is written by the button handler and by the other-devices adapter, and the
 * fragment itself is passed to the submit and toggle actions.
 */
package dorvivio.phim.tv.features.device_management

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.action.ActionDispatcher
import app.common.RibbonActionListener
import app.common2.BaseFragment
import app.devicemanagement.DeviceListAdapter
import app.devicemanagement.DeviceManagementViewModel
import app.devicemanagement.DeviceManagementListener
import app.devicemanagement.SelectAllToggleAction
import app.devicemanagement.SubmitSelectedDevices
import app.ui.setOnDebouncedClickListener
import com.google.android.material.appbar.AppBarLayout
import kotlinx.android.synthetic.main.fragment_device_management.*
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper

class DeviceManagementFragment : BaseFragment() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun getLayoutResId(): Int = R.layout.fragment_device_management

    override fun isFullscreen(): Boolean = false

    override fun isBottomBarVisible(): Boolean = false

    val viewModel: DeviceManagementViewModel by viewModels()
    var isAllSelected = false

    /**
     * Both adapters get a dispatcher whose listener ignores every action, so item actions go
     * nowhere.
     */
    val currentDevicesAdapter = DeviceListAdapter(
        ActionDispatcher(
            object : RibbonActionListener {
                override fun onAction(action: ActionWrapper) {}
            },
        ),
    )

    val otherDevicesAdapter = DeviceListAdapter(
        ActionDispatcher(
            object : RibbonActionListener {
                override fun onAction(action: ActionWrapper) {}
            },
        ),
    )

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.setNavigationIcon(R.drawable.ic_back_small)
        toolbar.title = getString(R.string.device_management_title)
        toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
        currentDevicesAdapter.selectionMode = true
        rvCurrentDevices.adapter = currentDevicesAdapter
        rvCurrentDevices.layoutManager = LinearLayoutManager(context)
        rvOtherDevices.adapter = otherDevicesAdapter
        rvOtherDevices.layoutManager = LinearLayoutManager(context)
        // Every selection change in the other-devices list recolors the logout button.
        otherDevicesAdapter.onDeviceSelected = { _, _ -> updateLogoutColors() }
        otherDevicesAdapter.onSelectAllChanged = { isChecked ->
            isAllSelected = isChecked
        }
        btnLogout?.setOnDebouncedClickListener { logoutSelectedDevices() }
        btnSelectedAll?.setOnDebouncedClickListener { selectAllDevices() }
        appBarLayout?.addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { layout, verticalOffset ->
                val totalScrollRange = layout.totalScrollRange

                // verticalOffset is 0 when the bar is fully expanded and negative while
                // collapsing. For example, an offset of -60 with a range of 120 gives 0.5, which
                // allows dragging, while a fully expanded bar gives 0 and blocks it. A zero range
                // falls back to 0 to avoid dividing by zero.
                val ratio = if (totalScrollRange > 0) {
                    (-verticalOffset / totalScrollRange.toFloat())
                } else {
                    0F
                }
                setAppBarDraggable(ratio > 0)
            },
        )

        rvOtherDevices?.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // At the top of the list (offset 0), dragging is allowed. Otherwise the offset
                    // is divided by the total range, so 200 of 1000 gives 0.2, which enables
                    // dragging and expands the app bar.
                    val offset = recyclerView.computeVerticalScrollOffset()
                    if (offset == 0) {
                        setAppBarDraggable(true)
                    } else {
                        val ratio = offset / recyclerView.computeVerticalScrollRange().toFloat()
                        if (ratio > 0) {
                            setAppBarDraggable(true)
                            appBarLayout?.setExpanded(true)
                        } else {
                            setAppBarDraggable(false)
                        }
                    }
                }
            },
        )

        // The view model outlives a recreated view, so a fetch happens only while its state is
        // still INIT.
        if (viewModel.state.uiState == LoadState.INIT) {
            viewModel.fetchDevices()
        }
        viewModel.toastEvent.observe(
            viewLifecycleOwner,
            DeviceManagementListener(this, 0)
        )
        viewModel.liveState().observe(
            viewLifecycleOwner,
            DeviceManagementListener(this, 1)
        )
    }

    private fun logoutSelectedDevices() {
        // Submitting happens only when at least one device is selected; otherwise the click does
        // nothing.
        val selectedDevices = otherDevicesAdapter.items.filter { it.isSelected }
        if (selectedDevices.isNotEmpty()) SubmitSelectedDevices(this).invoke()
    }

    private fun selectAllDevices() {
        // The flag is flipped before the action runs, so the action sees the new value.
        isAllSelected = !isAllSelected
        SelectAllToggleAction(this).invoke()
    }

    fun updateLogoutColors() {
        val hasSelection = otherDevicesAdapter.items.any { it.isSelected }
        // The button is white when at least one device is selected and gray_80 otherwise; the
        // label and the icon get the same color.
        val colorRes = if (hasSelection) R.color.white else R.color.gray_80
        tvLogout?.setTextColor(ContextCompat.getColor(requireContext(), colorRes))
        ivLogout?.setColorFilter(ContextCompat.getColor(requireContext(), colorRes))
    }

    /**
     * Returns null once the fragment's view is gone.
     */
    fun getViewById(id: Int): View? = view?.findViewById(id)

    // Allows or blocks dragging the app bar by touch.
    fun setAppBarDraggable(draggable: Boolean) {
        val layoutParams = appBarLayout?.layoutParams as? CoordinatorLayout.LayoutParams
        layoutParams?.let {
            // A behavior is created if the layout params have none. Each call then installs a new
            // drag callback that returns the captured flag.
            if (it.behavior == null) {
                it.behavior = AppBarLayout.Behavior()
            }
            (it.behavior as AppBarLayout.Behavior).setDragCallback(
                object : AppBarLayout.Behavior.DragCallback() {
                    override fun canDrag(appBarLayout: AppBarLayout): Boolean = draggable
                },
            )
        }
    }
}
