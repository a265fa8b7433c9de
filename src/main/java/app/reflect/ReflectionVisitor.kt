/*
 * Maps descriptors to reflection objects: properties become one of six Property or MutableProperty
 * classes, picked by receiver count and mutability, while functions, getters, setters and
 * constructors all become FunctionImpl. Every other descriptor kind yields null, so callers must
 * expect no object for classes, modules, parameters, packages, package views and type aliases.
 */
package app.reflect

import descriptors.ClassDescriptor
import descriptors.ConstructorDescriptor
import descriptors.DescriptorVisitor
import descriptors.FunctionDescriptor
import descriptors.ModuleDescriptor
import descriptors.PackageFragmentDescriptor
import descriptors.PackageViewDescriptor
import descriptors.PropertyDescriptor
import descriptors.PropertyGetterDescriptor
import descriptors.PropertySetterDescriptor
import descriptors.ReceiverParameterDescriptor
import descriptors.TypeAliasDescriptor
import descriptors.TypeParameterDescriptor
import descriptors.ValueParameterDescriptor
import impl.PropertyDescriptorImpl
import impl.VariableDescriptorImpl

open class ReflectionVisitor(val container: DeclarationContainer) : DescriptorVisitor<Any?, Unit> {
    /**
     * A getter is turned into a FunctionImpl like any other function, not into a property object.
     */
    override fun visitPropertyGetter(descriptor: PropertyGetterDescriptor, data: Unit): Any? {
        return visitFunction(descriptor, data)
    }

    override fun visitProperty(descriptor: PropertyDescriptor, data: Unit): Any? {
        // Both casts throw ClassCastException for descriptors of other implementation classes, so
        // this visitor needs PropertyDescriptorImpl instances that are also
        // VariableDescriptorImpl.
        val descriptorImpl = descriptor as PropertyDescriptorImpl

        // The number of receiver parameters selects the implementation class.
        val arity = arrayOf(descriptorImpl.dispatchReceiverParameter, descriptorImpl.extensionReceiverParameter).count { it != null }
        val isMutable = (descriptor as VariableDescriptorImpl).isVar

        // Example: a var declared inside a class as an extension has both dispatch and extension
        // receivers, arity 2, and gets MutableProperty2Impl; a top-level val has arity 0 and gets
        // Property0Impl; a plain member val has arity 1 and gets Property1Impl.
        if (isMutable) {
            when (arity) {
                0 -> return MutableProperty0Impl<Any?>(container, descriptor)
                1 -> return MutableProperty1Impl<Any?, Any?>(container, descriptor)
                2 -> return MutableProperty2Impl<Any?, Any?, Any?>(container, descriptor)
            }
        } else {
            when (arity) {
                0 -> return Property0Impl<Any?>(container, descriptor)
                1 -> return Property1Impl<Any?, Any?>(container, descriptor)
                2 -> return Property2Impl<Any?, Any?, Any?>(container, descriptor)
            }
        }

        throw ReflectionError("Unsupported property: $descriptor")
    }

    /**
     * Each call constructs a new FunctionImpl, so no instance is shared between visits.
     */
    override fun visitFunction(descriptor: FunctionDescriptor, data: Unit): Any? =
        FunctionImpl(container, descriptor)

    override fun visitPropertySetter(descriptor: PropertySetterDescriptor, data: Unit): Any? = visitFunction(descriptor, data)

    override fun visitConstructor(descriptor: ConstructorDescriptor, data: Unit): Any? = visitFunction(descriptor, data)

    override fun visitPackageFragment(descriptor: PackageFragmentDescriptor, data: Unit): Any? {
        return null
    }

    override fun visitValueParameter(descriptor: ValueParameterDescriptor, data: Unit): Any? {
        return null
    }

    override fun visitModule(descriptor: ModuleDescriptor, data: Unit): Any? {
        return null
    }

    override fun visitTypeParameter(descriptor: TypeParameterDescriptor, data: Unit): Any? {
        return null
    }

    override fun visitClass(descriptor: ClassDescriptor, data: Unit): Any? {
        return null
    }

    override fun visitReceiverParameter(descriptor: ReceiverParameterDescriptor, data: Unit): Any? {
        return null
    }

    override fun visitPackageView(descriptor: PackageViewDescriptor, data: Unit): Any? {
        return null
    }

    override fun visitTypeAlias(descriptor: TypeAliasDescriptor, data: Unit): Any? {
        return null
    }
}
