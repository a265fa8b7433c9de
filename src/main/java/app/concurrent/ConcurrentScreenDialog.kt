/*
 * Shows a full-screen dialog whose description depends on the content group and the number of
 * sessions, with a list of the sessions' device names below it. newInstance packs the group and
 * the sessions into the arguments. onViewCreated reads them back and normalizes the group. It then
 * wires the close and manage-devices buttons, each of which dismisses the dialog and then notifies
 * the listener, and fills the text and the list. Views are looked up through a per-id cache that
 * is emptied in onDestroyView. preferenceStorage must be assigned before the view is created, and
 * listener is dropped in onDestroy.
 */
package app.concurrent

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppPreferences
import app.common2.BaseDialogFragment
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.concurrent_screen.ConcurrentSession
import app.ui.hide
import app.ui.setOnDebouncedClickListener

class ConcurrentScreenDialog : BaseDialogFragment() {
    /**
     * Must be set before onViewCreated runs, because that method reads it, and reading it unset
     * throws UninitializedPropertyAccessException.
     */
    lateinit var preferenceStorage: AppPreferences

    /**
     * Maps view ids to views found under the current root view; failed lookups are not stored, so
     * they are retried on the next call.
     */
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()
    var listener: ConcurrentScreenDialogListener? = null

    private val adapter = ConcurrentSessionAdapter()
    private var sessions = ArrayList<ConcurrentSession>()
    /**
     * Holds the normalized display name of the content group; an empty value selects the VIP
     * strings.
     */
    private var contentGroup = ""

    @SuppressLint("ResourceType")
    override fun getTheme(): Int {
        return R.style.DialogThemeFullScreen
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // A missing list falls back to an empty one, which later selects the single-device
            // text.
            sessions = it.getParcelableArrayList<ConcurrentSession>("concurrent_devices") as? ArrayList<ConcurrentSession> ?: ArrayList()
            // A null or missing group becomes empty before normalization, so it takes the VIP
            // path.
            contentGroup = it.getString("concurrent_type") ?: ""
            // Matching ignores case. DORVIVIO maps to empty, which selects the VIP texts. Unknown
            // codes pass through uppercased, so KPLUS_PROVIDER_LIMIT and HBO_PROVIDER_LIMIT still
            // reach updateDescription.
            contentGroup = when(contentGroup.uppercase()){
                "DORVIVIO" -> ""
                "KPLUS" -> "K+"
                "VCAB"-> "VTVcab"
                "HBO"-> "HBO GO"
                else -> {
                    contentGroup.uppercase()
                }
            }


        }


        (findCachedView(R.id.ibClosePopup) as AppCompatImageButton?)?.apply {
            setOnClickListener {
                // The dialog is dismissed before the listener is called, so the listener runs with
                // the dialog already closing.
                dismiss()
                listener?.onClose()
            }
        }

        (findCachedView(R.id.btnMangeDevices) as AppCompatButton?)?.apply {
            setOnDebouncedClickListener {
                dismiss()
                listener?.onManageDevices()
            }
        }

        // Lifetime users get no manage-devices button, so the click handler set above cannot be
        // reached.
        if(preferenceStorage.isLifeTimeUser) {
            (findCachedView(R.id.btnMangeDevices) as AppCompatButton?)?.apply {
                this.hide()
            }
        }

        // Runs after the arguments are parsed, because both calls read sessions and contentGroup.
        updateDescription()
        setupDevicesList()

        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Show the dialog unfocusable so it can take over the activity's system UI visibility first
            dialog?.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            dialog?.show()
            // Copies the activity's system UI flags onto the dialog so both windows match, then
            // makes the dialog focusable again.
            activity?.window?.decorView?.apply {
                val options = this.systemUiVisibility
                dialog?.window?.decorView?.systemUiVisibility = options
                dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            }
        }


    }

    /**
     * The two provider-limit codes are checked first and apply whatever the session count.
     * Example: group "vcab" with two sessions becomes "VTVcab" and fills the multiple-device
     * template. Group "dorvivio" with one session gives the VIP single-device text.
     */
    private fun updateDescription() {
        (findCachedView(R.id.tvDescription) as AppCompatTextView?)?.apply {
            text = if (contentGroup == "KPLUS_PROVIDER_LIMIT") {
                getString(R.string.concurrent_screen_k_plus)
            }
            else if(contentGroup == "HBO_PROVIDER_LIMIT"){
                getString(R.string.concurrent_screen_hbo)
            }
            else if (sessions.size > 1) {
                if (contentGroup.isEmpty()) {
                    getString(R.string.concurrent_screen_vip_multiple_device)
                } else {
                    String.format(
                        getString(R.string.concurrent_screen_multiple_device),
                        contentGroup
                    )
                }
            } else {
                if (contentGroup.isEmpty()) {
                    getString(R.string.concurrent_screen_vip_single_device)
                } else {
                    String.format(
                        getString(R.string.concurrent_screen_single_device),
                        contentGroup
                    )
                }
            }
        }
    }


    /**
     * Replaces the adapter's list with this dialog's sessions, dropping anything left from an
     * earlier view, then redraws every row.
     */
    private fun setupDevicesList() {
        (findCachedView(R.id.rvCurrentDevices) as RecyclerView?)?.apply {
            layoutManager =
                LinearLayoutManager(context)
            adapter = this@ConcurrentScreenDialog.adapter
            this@ConcurrentScreenDialog.adapter.sessions.clear()
            this@ConcurrentScreenDialog.adapter.sessions.addAll(sessions)
            this@ConcurrentScreenDialog.adapter.notifyDataSetChanged()
        }
    }

    override fun dismiss() {
        // Once state is saved, a plain dismiss would throw IllegalStateException, so the
        // state-loss variant is used instead.
        if (!isStateSaved) {
            super.dismiss()
        } else {
            super.dismissAllowingStateLoss()
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back press dismisses the dialog and reports onClose, the same as the close button.
        val dialog = object : Dialog(requireContext(), R.style.DialogThemeFullScreen) {
            override fun onBackPressed() {
                this@ConcurrentScreenDialog.dismiss()
                listener?.onClose()
            }
        }
        return dialog
    }

    override fun onDestroy() {
        listener = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that views from the destroyed hierarchy are not returned for a newly created
        // one.
        viewCache.clear()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setWindowAnimations(R.style.SlideDialogAnimation)
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_concurrent_screen
    }

    private fun findCachedView(viewId: Int): View? {
        return viewCache[viewId] ?: run {
            // With no root view it returns null and caches nothing.
            val root = view ?: return null
            val cachedView = root.findViewById<View>(viewId)
            if (cachedView != null) {
                viewCache[viewId] = cachedView
            }
            cachedView
        }
    }

    companion object {
        const val DEFAULT_CODE = 0

        /**
         * The argument keys must match those read in onViewCreated; a null group or list is stored
         * as null and replaced with a default when read back.
         */
        fun newInstance(
            contentGroup: String?,
            sessionList: ArrayList<ConcurrentSession>?
        ): ConcurrentScreenDialog {
            return ConcurrentScreenDialog().apply {
                arguments = Bundle().apply {
                    putString("concurrent_type", contentGroup)
                    putParcelableArrayList("concurrent_devices", sessionList)
                }
            }
        }
    }
}
