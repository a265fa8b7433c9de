package app.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * The last interceptor of the app's clients. It hands the request on unchanged; a failed call
 * reaches the caller's Rx chain as its error (Retrofit's RxJava2 adapter), where it is handled.
 */
class RxErrorHandlingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
