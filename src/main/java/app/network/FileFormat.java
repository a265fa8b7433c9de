/*
 * Maps a file name to JSON or ZIP by suffix, checked in declaration order; an unknown suffix logs
 * a warning and falls back to JSON.
 */
package app.network;

import com.airbnb.lottie.utils.Logger;

public enum FileFormat {
    JSON(".json"),
    ZIP(".zip");

    public final String extension;

    FileFormat(String extension) {
        this.extension = extension;
    }

    public static FileFormat forFile(String name) {
        for (FileFormat format : FileFormat.values()) {
            if (name.endsWith(format.extension)) return format;
        }
        Logger.warning("Unable to find correct extension for " + name);
        return JSON;
    }

    /**
     * For JSON this gives ".temp.json".
     */
    public String tempExtension() {
        return ".temp" + extension;
    }

    @Override
    public String toString() {
        return extension;
    }
}
