/*
 * Component entry point that injects the members of a NotificationsFragment.
 */
package app.notifications;

import dorvivio.phim.tv.ui.notifications.NotificationsFragment;

public interface NotificationsFragmentInjector{
    void injectFragment(NotificationsFragment notificationsFragment);
}
