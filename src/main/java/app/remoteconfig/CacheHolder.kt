package app.remoteconfig

import io.reactivex.Observable
import app.rx.functions.ConsumerDefaults
import app.rx.operators.FilteredSource
import app.rx.operators.MappedSource
import app.rx.subject.PublishRelay

/**
 * Every stored value goes to all caches; each cache passes on only instances of its own class.
 */
object CacheHolder {
    private val cache = PublishRelay<Any>()

    fun <T> createCache(clazz: Class<T>): Observable<T> {
        // Only values of the requested type pass, then they are cast to it
        return MappedSource(
            FilteredSource(cache, ConsumerDefaults.InstanceOfFilter(clazz)),
            ConsumerDefaults.CastFunction(clazz)
        )
    }

    fun store(value: Any) {
        cache.onNext(value)
    }
}
