/*
 * Recolours the email input's hint when the field's focus changes. An empty field that loses focus
 * gets the white hint colour, while gaining focus, or losing it with text present, gives the
 * input_title colour. The inputLayoutEmail layout is looked up through the fragment's view cache
 * on each change, and nothing is changed if that lookup returns null. Colours are resolved from
 * the context of the view whose focus changed.
 */
package update.email;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Intrinsics;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.ui.user.update_email.UpdateEmailFragment;

public final class UpdateEmailFocusListener implements View.OnFocusChangeListener {
   public final TextInputEditText editText;
   public final UpdateEmailFragment fragment;

   public UpdateEmailFocusListener(TextInputEditText editText, UpdateEmailFragment fragment) {
      this.editText = editText;
      this.fragment = fragment;
   }

   @Override
   public final void onFocusChange(View view, boolean hasFocus) {
      AppCompatEditText input = this.editText;
      UpdateEmailFragment owner = this.fragment;
      int initialValue = UpdateEmailFragment.INITIAL_VALUE;
      Intrinsics.checkNotNullParameter(input, "$it");
      Intrinsics.checkNotNullParameter(owner, "this$0");
      if (!hasFocus) {
         CharSequence text = input.getText();
         boolean empty;
         // A null text counts as empty, the same as zero length.
         if (text == null || !(text.length() > 0)) {
            empty = true;
         } else {
            empty = false;
         }

         // an empty field that lost focus shows its hint in white
         if (empty) {
            TextInputLayout emptyLayout = (TextInputLayout)owner.findCachedView(R.id.inputLayoutEmail);
            if (emptyLayout == null) {
               return;
            }

            Context emptyContext = view.getContext();
            int white = ContextCompat.getColor(emptyContext, R.color.white);
            emptyLayout.setDefaultHintTextColor(ColorStateList.valueOf(white));
            return;
         }
      }

      // Reached when focus is gained, or lost while the field holds text.
      TextInputLayout layout = (TextInputLayout)owner.findCachedView(R.id.inputLayoutEmail);
      if (layout != null) {
         Context context = view.getContext();
         int titleColor = ContextCompat.getColor(context, R.color.input_title);
         layout.setDefaultHintTextColor(ColorStateList.valueOf(titleColor));
      }

   }
}
