/*
 * Handles clicks on the update-email screen, choosing its action by the id fixed at construction.
 * Id 0 hides the keyboard through the fragment; any other id hides it through the host activity
 * and then pops the navigation back stack by one entry.
 */
package update.email;

import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import app.common2.BaseFragment;
import kotlin.jvm.internal.Intrinsics;
import app.ui.AndroidUtils;
import dorvivio.phim.tv.ui.user.update_email.UpdateEmailFragment;

public final class UpdateEmailClickListener implements View.OnClickListener {
   public final int actionId;
   public final UpdateEmailFragment fragment;

   public UpdateEmailClickListener(UpdateEmailFragment fragment, int actionId) {
      this.actionId = actionId;
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      // 0 only hides the keyboard; any other id also leaves the screen
      switch(this.actionId) {
      case 0:
         UpdateEmailFragment target = this.fragment;
         int initialValue = UpdateEmailFragment.INITIAL_VALUE;
         Intrinsics.checkNotNullParameter(target, "this$0");
         target.hideKeyboard();
         break;
      default:
         BaseFragment base = this.fragment;
         int initialValueDefault = UpdateEmailFragment.INITIAL_VALUE;
         Intrinsics.checkNotNullParameter(base, "this$0");
         // requireActivity throws if the fragment is not attached to an activity; popBackStack's
         // boolean result is ignored.
         AndroidUtils.hideKeyboard(base.requireActivity());
         NavController navController = NavHostFragment.findNavController(base);
         navController.popBackStack();
      }

   }
}
