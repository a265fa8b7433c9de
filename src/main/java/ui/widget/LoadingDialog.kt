package ui.widget

import android.content.Context
import android.os.Bundle
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.appcompat.app.AppCompatDialog
import dorvivio.phim.tv.R

class LoadingDialog(context: Context) : AppCompatDialog(context, 0) {

   override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.custom_alert_dialog)
    // The window can be null; it then keeps its default background.
    window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
  }
}
