/*
 * Hands an image size and height to the logger at level 5 with no exception.
 */
package inapp.view;

import logging.SdkLogger;

import media.ImageSize;

public final class LazyLogs {
    public static void logLazy(ImageSize imageSize, int height, SdkLogger logger) {
        logger.log(5, null, new RibbonJobQueue(imageSize, height));
    }
}
