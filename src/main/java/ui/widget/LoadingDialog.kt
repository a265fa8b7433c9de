package ui.widget

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.b_2
import dorvivio.phim.tv.R

class LoadingDialog(context: Context) : b_2(context, 0) {

   override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.custom_alert_dialog)
    // The window can be null; configuration is skipped then.
    window?.let { configureWindow(0, it) }
  }
}
