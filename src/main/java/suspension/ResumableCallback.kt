package suspension

import jk.f_2

interface ResumableCallback<R> {

    fun getContext(): f_2?

    fun setResult(value: Any?)

    /**
     * Reports whether the result was accepted.
     */
    fun tryResume(result: Any?, onCancellation: Any?): Boolean
}
