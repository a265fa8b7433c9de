package genre

import androidx.fragment.app.Fragment

/** A list of genres; the emitted list replaces the adapter's items. */
class GenreFragment : Fragment() {
    val genreAdapter = GenreListAdapter()

    class GenreListAdapter {
        val items: ArrayList<Any?> = ArrayList()

        fun submit(list: List<Any?>) {
            items.clear()
            items.addAll(list)
        }
    }
}
