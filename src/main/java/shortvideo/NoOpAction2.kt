package shortvideo

// Action that does nothing.
internal object NoOpAction2 : () -> Unit {
    /**
     * Returns Unit with no side effects; fits any () -> Unit parameter.
     */
    override fun invoke() = Unit
}
