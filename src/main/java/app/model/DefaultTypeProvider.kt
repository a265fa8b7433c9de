/*
 * Marks a typed value that can also report a default type.
 */
package app.model

import wm.d0_2

interface DefaultTypeProvider : Typed {
    fun getDefaultType(): d0_2
}
