package app.remoteconfig

import io.reactivex.Observable
import app.rx.subject.PublishRelay

/**
 * Every stored value goes to all caches; each cache passes on only instances of its own class.
 */
object CacheHolder {
    private val cache = PublishRelay<Any>()

    fun <T> createCache(clazz: Class<T>): Observable<T> {
        // Only values of the requested type pass, then they are cast to it
        return cache.ofType(clazz)
    }

    fun store(value: Any) {
        cache.onNext(value)
    }
}
