package ui.widget

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialog
import dorvivio.phim.tv.R

class LoadingDialog(context: Context) : AppCompatDialog(context, 0) {

   override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.custom_alert_dialog)
    // The window can be null; configuration is skipped then.
    window?.let { configureWindow(0, it) }
  }
}
