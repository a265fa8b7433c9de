/*
 * Pushes each submitted query and each text change into the subject. Submit returns false, leaving
 * default handling to the SearchView, while a change returns true.
 */
package app.search.ui

import androidx.appcompat.widget.SearchView
import io.reactivex.subjects.PublishSubject

class SearchQueryListener(val consumer: PublishSubject<String>) :
    SearchView.OnQueryTextListener {

    override fun onQueryTextSubmit(s: String): Boolean {
        consumer.onNext(s)
        return false
    }

    override fun onQueryTextChange(s: String): Boolean {
        consumer.onNext(s)
        return true
    }
}
