package app.search.ui

import androidx.appcompat.widget.SearchView

class SearchQueryListener(val consumer: jj.a_2<String>) :
    SearchView.OnQueryTextListener {

    override fun onQueryTextSubmit(s: String): Boolean {
        consumer.d(s)
        // false lets SearchView also perform its default submit action.
        return false
    }

    override fun onQueryTextChange(s: String): Boolean {
        consumer.d(s)
        return true
    }
}
