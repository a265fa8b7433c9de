/*
 * Reflective view of a property read with no receiver: invoke() goes to readValue(), which calls
 * getter.call(), and the Getter's own invoke loops back to readValue(), so both entry points give
 * the same result. The Getter is obtained through CachedValues.LazySoftValue on each access to
 * getter.
 */
package app.reflect

import descriptors.PropertyDescriptor
import reflection.Property0
import util.ReceiverUtils

open class Property0Impl<out V> : PropertyImpl<V>, Property0<V> {
    constructor(container: DeclarationContainer, descriptor: PropertyDescriptor) : super(container, descriptor)
    constructor(container: DeclarationContainer, name: String, signature: String, boundReceiver: Any?) : super(container, name, signature, boundReceiver)

    private val getterInternal = CachedValues.LazySoftValue { Getter(this) }

    override val getter: Getter<V>
        get() = getterInternal()

    override operator fun invoke(): V = readValue()

    override fun getterImpl(): PropertyImpl.Getter<*> = getter

    // Resolved on first access from the delegate field and the adjusted bound receiver.
    private val delegate: Any? by lazy(LazyThreadSafetyMode.PUBLICATION) {
        // Under PUBLICATION, threads racing here may each run this lookup, but all of them see the
        // first value stored.
        getDelegateValue(computeDelegateField(), ReceiverUtils.adjustReceiver(boundReceiver, descriptor))
    }

    fun readValue(): V = getter.call()

    class Getter<out V>(
        override val property: Property0Impl<V>
    ) : PropertyImpl.Getter<V>(), Property0.Getter<V> {
        override operator fun invoke(): V = property.readValue()
    }
}
