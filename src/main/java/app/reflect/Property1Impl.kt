/*
 * Reflective view of a property read through one receiver: invoke(receiver), get(receiver) and
 * Getter.invoke all end in getter.call(receiver), so they agree. The Java field found by
 * computeDelegateField is kept in javaField and handed to getDelegateValue together with the given
 * receiver to read the delegate.
 */
package app.reflect

import descriptors.PropertyDescriptor
import java.lang.reflect.Field
import kotlin.reflect.KProperty1

open class Property1Impl<T, out V> : PropertyImpl<V>, KProperty1<T, V> {
    constructor(container: DeclarationContainer, descriptor: PropertyDescriptor) : super(container, descriptor)
    constructor(container: DeclarationContainer, name: String, signature: String, boundReceiver: Any?) : super(container, name, signature, boundReceiver)

    private val getterInternal = CachedValues.LazySoftValue { Getter(this) }

    override val getter: Getter<T, V> get() = getterInternal()

    override operator fun invoke(receiver: T): V = get(receiver)

    override fun get(receiver: T): V = getter.call(receiver)

    override fun getterImpl(): PropertyImpl.Getter<*> = getter

    /**
     * PUBLICATION may run computeDelegateField more than once under contention, but the first
     * stored result wins.
     */
    val javaField: Field? by lazy(LazyThreadSafetyMode.PUBLICATION) { computeDelegateField() }

    override fun getDelegate(receiver: T): Any? = getDelegateValue(javaField, receiver)

    class Getter<T, out V>(
        override val property: Property1Impl<T, V>
    ) : PropertyImpl.Getter<V>(), KProperty1.Getter<T, V> {
        override operator fun invoke(receiver: T): V = property.get(receiver)
    }
}
