/*
 * Wraps a class descriptor and reports its type through s(). Equality, hash code and string form
 * all come from that one descriptor, so equal holders always hash alike.
 */
package app.model

import hl.e_2
import wm.d0_2

open class ClassDescriptorHolder(@JvmField val classDescriptor: e_2, other: ClassDescriptorHolder?) : ClassDescriptorProvider, Typed {
    @JvmField
    val classDescriptorCopy: e_2 = classDescriptor

    override fun equals(other: Any?): Boolean {
        return classDescriptor == (other as? ClassDescriptorHolder)?.classDescriptor
    }

    override fun getType(): d0_2 {
        return classDescriptor.s()
    }

    override fun hashCode(): Int {
        return classDescriptor.hashCode()
    }

    override fun getClassDescriptor(): e_2 {
        return classDescriptor
    }

    override fun toString(): String {
        return "Class{" + classDescriptor.s() + '}'
    }
}
