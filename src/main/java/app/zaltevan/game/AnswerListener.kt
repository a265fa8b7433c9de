/*
 * Declares the callback that receives a chosen answer as a string.
 */
package app.zaltevan.game

interface AnswerListener {
    fun onOptionSelected(answer: String)
}
