/*
 * Serves as the container for local declarations: jClass, constructor descriptors, and function
 * and property lookups all throw ReflectionError through unsupported(), which never returns. Only
 * getLocalProperty differs, answering null for any index, so lookups by index report absence
 * instead of failing.
 */
package app.reflect

import descriptors.ConstructorDescriptor
import descriptors.FunctionDescriptor
import descriptors.PropertyDescriptor
import names.Name

object UnsupportedLocalReflection : DeclarationContainer() {
    fun unsupported(): Nothing {
        throw ReflectionError(
            "Introspecting local functions, lambdas, anonymous functions, local variables and typealiases is not yet fully supported in Kotlin reflection"
        )
    }

    override val jClass: Class<*>
        get() = unsupported()

    override val constructorDescriptors: Collection<ConstructorDescriptor>
        get() = unsupported()

    override fun getFunctions(name: Name): Collection<FunctionDescriptor> = unsupported()

    override fun getProperties(name: Name): Collection<PropertyDescriptor> = unsupported()

    override fun getLocalProperty(index: Int): PropertyDescriptor? = null
}
