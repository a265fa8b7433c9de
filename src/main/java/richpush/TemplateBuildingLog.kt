/*
 * Produces the pre-build log line from the builder's tag; invoke returns String despite Any.
 */
package richpush

import kotlin.jvm.functions.Function0

class TemplateBuildingLog(
    private val templateBuilder: SkipCountdownTimer,
) : Function0<Any> {
    override fun invoke(): String {
        return "${templateBuilder.tag} buildTemplate() : Will attempt to build template."
    }
}
