/*
 * Declares one callback that receives a ShopPlayerFragment through attachPlayer.
 */
package app.shop;

public interface VodAttachListener {
    void attachPlayer(ShopPlayerFragment shopPlayerFragment);
}
