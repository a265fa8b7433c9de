/*
 * Declares a member-less singleton, EmptyRemindState.
 */
package app.remind

object EmptyRemindState
