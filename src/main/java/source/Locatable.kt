package source

/** An entity that knows where in the text it comes from. */
interface Locatable {
    /**
     * The text this entity was read from, with its position.
     */
    val location: PositionedText
}
