package app.tracking

/**
 * The events of a sign-in or settings flow, each tagged with the flow's name.
 */
interface OptionAdapter {
    fun trackNext(flowName: String)

    fun trackClose(flowName: String)

    fun trackSignInWithBiometric()

    fun trackDialogLoaded(flowName: String)
}
