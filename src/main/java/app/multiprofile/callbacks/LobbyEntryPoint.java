/*
 * Injection hook the generated Hilt component implements for LobbyFragment.
 */
package app.multiprofile.callbacks;

import dorvivio.phim.tv.ui.user.multi_profile.LobbyFragment;

public interface LobbyEntryPoint {
    void injectLobbyFragment(LobbyFragment lobbyFragment);
}
