/*
 * Puts one key and value into a map, then returns whether the fragment's stored user is logged in.
 */
package app.analytics4;

import java.util.Map;

import submenu.SubMenuChildFragment;

public final class ParamHelper {
    public static boolean putAndCheckLoggedIn(Map map, String key, String value, SubMenuChildFragment fr) {

        map.put(key, value);

        return fr.getPreferenceStorage().isLoggedIn();
    }
}
