package update.email;

import dorvivio.phim.tv.ui.user.update_email.UpdateEmailFragment;

/**
 * Injection method the update-email base casts its generated component to.
 */
public interface UpdateEmailInjector {
   void injectUpdateEmailFragment(UpdateEmailFragment fragment);
}
