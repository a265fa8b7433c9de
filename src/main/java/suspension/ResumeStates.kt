/*
 * Shared marker objects for the continuation state machine, which compares against them by
 * identity or equality, so each must stay a single instance.
 */
package suspension

import n4.b0_2

object ResumeStates {

    init {
        // Result processor that ignores all of its arguments.
        val noopHandler: (Any?, Any?, Any?) -> Any? = { _, _, _ -> null }
    }

    @JvmField
    val STATE_REG: b0_2 = b0_2("STATE_REG", 2)

    @JvmField
    val STATE_COMPLETED: b0_2 = b0_2("STATE_COMPLETED", 2)

    @JvmField
    val STATE_CANCELLED: b0_2 = b0_2("STATE_CANCELLED", 2)

    @JvmField
    val NORESULT: b0_2 = b0_2("NO_RESULT", 2)

}
