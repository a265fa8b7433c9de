/*
 * Marks a typed value that can hand out its class descriptor.
 */
package app.model

import hl.e_2

interface ClassDescriptorProvider : Typed {
    fun getClassDescriptor(): e_2
}
