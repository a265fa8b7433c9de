package app.ui.dialog

import kotlin.reflect.KClass

class DialogConfigFactory constructor(private val kClass: KClass<PopupDialogConfig>,
                                      private val fragment: PopupDialogFragment<*>
) : () -> PopupDialogConfig {
  // Builds the config through its first constructor, passing the fragment's context for every parameter
  override operator fun invoke(): PopupDialogConfig {
    val configConstructor = kClass.constructors.first()
    // Every parameter must accept a Context; before the fragment is attached the value passed is
    // null.
    val contexts = configConstructor.parameters.map {
      fragment.context
    }.toTypedArray()
    return configConstructor.call(*contexts)
  }
}
