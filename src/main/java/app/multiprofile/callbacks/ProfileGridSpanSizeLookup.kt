package app.multiprofile.callbacks

import androidx.recyclerview.widget.GridLayoutManager

/**
 * Positions are zero-based, and every position except 4 takes a single span.
 */
class ProfileGridSpanSizeLookup :
    GridLayoutManager.SpanSizeLookup() {
    // The fifth item takes two columns
    override fun getSpanSize(position: Int) =
        if (position == 4) 2 else 1
}
