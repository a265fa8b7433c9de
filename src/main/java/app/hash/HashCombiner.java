/*
 * Computes (config.hashCode() + offset) * factor, with int arithmetic that wraps on overflow.
 */
package app.hash;

import dorvivio.phim.tv.shared.models.popup.Config;

public final class HashCombiner {

    public static int combineHash(Config config, int offset, int factor) {
        return (config.hashCode() + offset) * factor;
    }
}
