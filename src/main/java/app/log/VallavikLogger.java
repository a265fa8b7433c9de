package app.log;

import android.util.Log;

public final class VallavikLogger {

    public final String tag = "Vallavik";

    public enum LogLevel {
        NONE, INFO, DEBUG, VERBOSE
    }

    // Cái mặc định
    public final LogLevel logLevel = LogLevel.DEBUG;

    // Ghi log khi mức log từ INFO trở lên
    public final void log(String format, Object... args) {
        // The level is fixed at DEBUG, whose ordinal is above INFO's, so every call logs.
        if (logLevel.ordinal() >= LogLevel.INFO.ordinal()) {
            Log.i(tag, String.format(format, args));
        }
    }
}
