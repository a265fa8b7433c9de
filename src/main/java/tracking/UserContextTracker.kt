package tracking

/** The user's navigation context for analytics; [state] holds the current screen. */
class UserContextTracker : CategoryTracker() {

    class State {
        @JvmField
        val location = CategoryTracker()
    }

    @JvmField
    val state = State()
}
