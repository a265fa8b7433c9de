/*
 * Shows a full-screen report dialog where the user picks an issue from a list, can add a comment
 * and send it, with every outcome handed to the caller through the constructor lambdas. Picking a
 * list item logs an analytics event, forwards the item through onChange and shows or hides the
 * comment form depending on whether any item is checked. The send button forwards the typed
 * comment as a String through the same onChange. A keyboard visibility listener is registered
 * while the view exists and removed in onDestroyView.
 */
package app.player.sheets

import app.analytics.FlagStore
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dispatch6.ActionRunnable
import app.ui.hide as gone
import app.ui.setOnDebouncedClickListener as setDebouncedClickListener
import javax.inject.Inject
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar
import app.report.ReportItemAdapter
import app.tracking2.AnalyticsEventTracker
import app.dispatch2.UiUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ReportItem
import dorvivio.phim.tv.shared.models.event.EventProperties

/**
 * onChange can receive either a ReportItem from the list or the comment String, so callers must
 * check the type. Each close path calls dismiss() before its callback.
 */
class ReportBottomSheet(
    private val playerReports: List<ReportItem>,
    private val onDismiss: () -> Unit, private val onBack: () -> Unit,
    private val onChange: (Any) -> Unit,
    private val hideBack: Boolean) : BaseHiltFragment() {

    lateinit var reportAdapter: ReportItemAdapter

    /**
     * Set only when activity is non-null at view creation; kept so onDestroyView can remove the
     * listener.
     */
    private var keyboardUnregistrar: Unregistrar? = null

    override fun getLayoutResId() = R.layout.layout_application_report_bottom_sheet

    override fun getTheme() = R.style.DialogFullScreen

    @Inject
    lateinit var firebaseAnalyticHelper: AnalyticsEventTracker

    // Không cho phép xoay ngang
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reads the current resources configuration rather than newConfig, and closes the sheet
        // whenever it ends up in landscape.
        val currentOrientation = resources.configuration.orientation
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            dismiss()
        }
    }

    override fun onDestroyView() {
        // Unregistering before super keeps the listener from firing once the view is gone; nulling
        // it makes a second destroy a no-op.
        keyboardUnregistrar?.unregister()
        keyboardUnregistrar = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val vBackView = this.view?.findViewById<View>(R.id.vBack)
        vBackView?.setDebouncedClickListener {
            dismiss()
            onBack.invoke()
        }
        this.view?.findViewById<View>(R.id.ivClose)?.setDebouncedClickListener {
            dismiss()
            onDismiss()
        }
        this.view?.findViewById<View>(
            R.id.btnSendReport
        )?.setDebouncedClickListener {
            // If etComment isn't found, nothing runs, not even dismiss. An empty field is
            // forwarded as "".
            val etComment = this.view?.findViewById<AppCompatEditText>(R.id.etComment)
            etComment?.run {
                clearFocus()
                UiUtils.hideKeyboard(context, this)
                dismiss()
                onChange(etComment.text.toString())
            }
        }

        // Tapping the background only drops focus and hides the keyboard; the sheet stays open.
        this.view?.findViewById<View>(R.id.clParentBottomSheet)?.setDebouncedClickListener {
            val etComment = this.view?.findViewById<AppCompatEditText>(R.id.etComment)
            etComment?.run {
                clearFocus()
                UiUtils.hideKeyboard(context, this)
            }
        }

        // onChange runs before visibility is worked out. Example: the user unchecks the only
        // checked item, any() becomes false and the label, description, comment field and send
        // button are all hidden.
        reportAdapter = ReportItemAdapter {
            firebaseAnalyticHelper.trackEvent(EventProperties().apply {
                eventName = "select_report"
                params.putAll(FlagStore.params)
                params["report_type"] = it.title
            })
            onChange(it)
            val showViews = reportAdapter.run {
                items.any { item -> item.isChecked }
            }
            listOf(
                this.view?.findViewById<View>(R.id.tvOptionLbl),
                this.view?.findViewById<View>(R.id.tvOptionDes),
                this.view?.findViewById<View>(R.id.etComment),
                this.view?.findViewById<View>(R.id.btnSendReport),
            ).forEach { view ->
                view?.isVisible = showViews
            }
        }
        // Items are set before the adapter is attached, so the first layout already has the data.
        reportAdapter.setItems(playerReports)
        this.view?.findViewById<RecyclerView>(R.id.rvReport)?.apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            setHasFixedSize(true)
            adapter = reportAdapter
        }

        activity?.let {
            // Runs on each keyboard change, but only acts when the keyboard appears. It posts an
            // ActionRunnable built with this sheet to the scroll view, so it runs on a later
            // main-thread pass.
            val keyboardListener = object : KeyboardVisibilityEventListener {
                override fun onVisibilityChanged(visible: Boolean) {
                    if (visible) {
                        this@ReportBottomSheet.view?.findViewById<NestedScrollView>(R.id.nestedScrollView)?.post(
                            ActionRunnable(
                                this@ReportBottomSheet
                            )
                        )
                    }
                }
            }
            keyboardUnregistrar = KeyboardVisibilityEvent.registerEventListener(it, keyboardListener)
        }

        this.view?.findViewById<NestedScrollView>(R.id.nestedScrollView)
            ?.setOnScrollChangeListener(ShadowScrollListener(this))

        // Runs last, so both back views are hidden no matter what listeners were set on them
        // earlier.
        if (hideBack) {
            vBackView?.gone()
            this.view?.findViewById<AppCompatImageView>(R.id.ivBack)?.gone()
        }
    }

    companion object {
        fun createSheet(
            playerReports: List<ReportItem>,
            onDismiss: () -> Unit,
            onBack: () -> Unit,
            onChange: (Any) -> Unit,
            hideBack: Boolean)
                : ReportBottomSheet {
            return ReportBottomSheet(playerReports, onDismiss, onBack, onChange, hideBack)
        }
    }

    /**
     * Looks the view up again on every call and returns null before the view is created or after
     * it is destroyed.
     */
    fun findCachedView(id: Int): View? = view?.findViewById(id)
}
