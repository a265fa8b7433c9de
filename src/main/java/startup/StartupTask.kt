package startup

/** A task the app runs at start; the dispatcher only wraps it. */
class StartupTask
