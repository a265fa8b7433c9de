/*
 * Shows a popup dialog whose texts, buttons, layout and logo come from a PopupDialogConfig
 * subclass that is instantiated by reflection. The config class is passed to the secondary
 * constructor, saved by name in onSaveInstanceState and reloaded in onCreate, so config can still
 * be built after the fragment is recreated. onCreateView picks the layout. onViewCreated shows or
 * hides each optional view and wires the buttons to callbacks that post a result to the parent
 * fragment and dismiss the dialog.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import dorvivio.phim.tv.R
import kotlin.reflect.KClass
import app.ui.hide
import app.ui.setOnDebouncedClickListener
import app.ui.show

class PopupDialogFragment<T : PopupDialogConfig>() : DialogFragment() {
  companion object {
    const val DEFAULT_VALUE: Int = 0
    private const val STATE_CONFIG_CLASS = "popup_dialog_config_class"
  }

  /**
   * Set by the secondary constructor or restored from saved state. It must be non-null before
   * config is first read.
   */
  private var kClass: KClass<PopupDialogConfig>? = null

  constructor(kClass: KClass<PopupDialogConfig>) : this() {
    this.kClass = kClass
  }

  /**
   * Dismisses directly on back, whatever isCancelable is set to.
   */
  class PopupDialog constructor(context: Context, theme: Int) : Dialog(context, theme) {
    override fun onBackPressed() {
      dismiss()
    }
  }

  /**
   * Built once, on first access, by DialogConfigFactory, which passes the fragment's context to
   * every constructor parameter. kClass!! throws if no class was given or restored by then.
   */
  val config: PopupDialogConfig by lazy { DialogConfigFactory(kClass!!, this).invoke() }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Restores only when no class was supplied, as happens when the system recreates the fragment
    // through the no-arg constructor. Class.forName reloads it from the saved name.
    if (kClass == null) savedInstanceState?.getString(STATE_CONFIG_CLASS)?.let {
      @Suppress("UNCHECKED_CAST")
      val restored = Class.forName(it).kotlin as KClass<PopupDialogConfig>
      kClass = restored
    }
    isCancelable = true
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Saves the fully qualified class name, which onCreate needs to rebuild kClass.
    kClass?.let { outState.putString(STATE_CONFIG_CLASS, it.java.name) }
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return PopupDialog(requireContext(), R.style.DialogThemeTrans)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // A config that keeps the base value of -1 (View.NO_ID) gets the default popup layout.
    return inflater.inflate(if (config.layoutResId() != View.NO_ID) config.layoutResId()
    else R.layout.popup_dialog_default_layout, container, false)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The dialog closes on the BACK release rather than the press; the press goes on unconsumed.
    requireView().setOnKeyListener { _, keyCode, event ->
      (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK).also { if (it) dismiss() }
    }
    when {
      // Every view is looked up with findViewById?.let, so a custom layout may leave out any of
      // these ids without failing. An empty title hides tvTitle.
      config.title.isEmpty() -> {
        requireView().findViewById<TextView>(R.id.tvTitle)?.let {
          it.hide()
        }
      }
      else -> {
        requireView().findViewById<TextView>(R.id.tvTitle)?.let {
          it.show()
        }
        requireView().findViewById<TextView>(R.id.tvTitle)?.let {
          it.text = config.title
        }
      }
    }
    when {
      config.message.isEmpty() -> {
        requireView().findViewById<TextView>(R.id.tvMessage)?.let {
          it.hide()
        }
      }
      else -> {
        requireView().findViewById<TextView>(R.id.tvMessage)?.let {
          it.text = config.message
        }
        requireView().findViewById<TextView>(R.id.tvMessage)?.let {
          it.show()
        }
      }
    }
    when {
      // Button visibility follows hasNegativeBtn and hasPositiveBtn, which are both true unless
      // the config overrides them.
      config.hasNegativeBtn() -> {
        requireView().findViewById<AppCompatButton>(R.id.btnCancel)?.let {
          it.show()
        }
        requireView().findViewById<AppCompatButton>(R.id.btnCancel)?.let {
          it.text = config.negaiveBtnText
        }
      }
      else -> {
        requireView().findViewById<AppCompatButton>(R.id.btnCancel)?.let {
          it.hide()
        }
      }
    }
    when {
      config.hasPositiveBtn() -> {
        requireView().findViewById<AppCompatButton>(R.id.btnOk)?.let {
          it.show()
        }
        requireView().findViewById<AppCompatButton>(R.id.btnOk)?.let {
          it.text = config.positiveBtnText
        }
      }
      else -> {
        requireView().findViewById<AppCompatButton>(R.id.btnOk)?.let {
          it.hide()
        }
      }
    }
    when {
      // ivBackground is shown and hidden together with the logo.
      config.logoResId() != View.NO_ID -> {
        requireView().findViewById<AppCompatImageView>(R.id.ivLogo)?.let {
          it.show()
        }
        requireView().findViewById<AppCompatImageView>(R.id.ivLogo)?.let {
          it.setImageResource(config.logoResId())
        }
        requireView().findViewById<AppCompatImageView>(R.id.ivBackground)?.let {
          it.show()
        }
      }
      else -> {
        requireView().findViewById<AppCompatImageView>(R.id.ivLogo)?.let {
          it.hide()
        }
        requireView().findViewById<AppCompatImageView>(R.id.ivBackground)?.let {
          it.hide()
        }
      }
    }
    // Presses are debounced; OK sends ACTION_POSITIVE and Cancel sends ACTION_NEGATIVE
    // to the parent.
    requireView().findViewById<AppCompatButton>(R.id.btnOk)?.let {
      it.setOnDebouncedClickListener(action = PositiveResultCallback(this))
    }
    requireView().findViewById<AppCompatButton>(R.id.btnCancel)?.let {
      it.setOnDebouncedClickListener(action = NegativeResultCallback(this))
    }
  }

  /**
   * Same style as the PopupDialog created in onCreateDialog.
   */
  override fun getTheme(): Int {
    return R.style.DialogThemeTrans
  }
}
