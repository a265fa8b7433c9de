/*
 * Inflates a bottom sheet's layout from the id a subclass returns through getLayoutId or
 * getLayoutResId, and calls clearViewCache once the sheet's view is destroyed.
 */
package app.common2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Base of the app's bottom sheets: the layout comes from the subclass. */
abstract class BaseBottomSheet : BottomSheetDialogFragment() {

    open fun getLayoutId(): Int = getLayoutResId()
    open fun getLayoutResId(): Int = 0

    open fun clearViewCache() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutId = getLayoutId()
        // A zero id means no layout, so a subclass that overrides neither getter gets a null view
        // here.
        return if (layoutId != 0) inflater.inflate(layoutId, container, false) else null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
