package source

/** A piece of text together with the position where it was found. */
interface PositionedText {

    /**
     * The raw text, as it was found.
     */
    val text: String

    /**
     * Where the text was found; Position.UNKNOWN marks a missing position.
     */
    val position: Position

}
