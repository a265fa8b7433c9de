/*
 * Injection entry point that supplies a PopupPasswordInput's dependencies.
 */
package passinput;

import dorvivio.phim.tv.ui.popup.pass_input.PopupPasswordInput;

public interface PasswordInputComponent
{
    void inject(final PopupPasswordInput fragment);
}
