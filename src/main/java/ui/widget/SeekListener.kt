/*
 * A one-method contract for jumping to a position given as a Long.
 */
package ui.widget

interface SeekListener {

  fun seekTo(position: Long)
}
