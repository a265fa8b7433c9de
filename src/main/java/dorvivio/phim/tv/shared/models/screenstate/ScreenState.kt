/*
 * Marker interface with no members, giving screen-state classes one shared type.
 */
package dorvivio.phim.tv.shared.models.screenstate

interface ScreenState
