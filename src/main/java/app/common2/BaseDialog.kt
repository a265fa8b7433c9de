/*
 * Inflates a dialog's layout from the id a subclass supplies through getLayoutId, getLayoutResId
 * or layoutRes, each of which falls back to the next. A subclass sets up its view model in
 * initViewModel during onCreate, and clearViewCache runs after the view is destroyed.
 */
package app.common2

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * Base of the app's dialogs: the layout comes from the subclass, and the back key's release
 * closes the dialog.
 */
abstract class BaseDialog : DialogFragment() {

    open fun getLayoutId(): Int = getLayoutResId()
    open fun getLayoutResId(): Int = layoutRes
    open val layoutRes: Int
        get() = 0

    open fun initViewModel() {}

    open fun clearViewCache() {}

    val appActivity: AppActivity?
        get() = activity as? AppActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutId = getLayoutId()
        // With the default id of 0, no layout is inflated and the dialog gets a null view.
        return if (layoutId != 0) inflater.inflate(layoutId, container, false) else null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view has to be focusable in touch mode and hold focus to receive key events; without
        // these two steps the listener below would not be called.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        // Returns true and dismisses only on the back key's release; the press and every other key
        // return false and pass on.
        view.setOnKeyListener { _, keyCode, event ->
            (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK).also { if (it) dismiss() }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    companion object {
        @JvmField
        val DEFAULT_VALUE = 0
    }
}
