/*
 * A functional interface with a single seekTo, so a lambda can implement it.
 */
package ui.widget

public fun interface SeekTarget {
  public fun seekTo(position: Long)
}
