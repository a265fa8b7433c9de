/*
 * Contract with one method that is handed a ZalteVanGameFragment to bind.
 */
package app.zaltevan.game;

public interface FragmentBinder {
    void bindFragment(ZalteVanGameFragment fragment);
}
