/*
 * The simple-type marker in TypeSystemContext, a narrower kind of the general
 * EpisodesClickListener marker.
 */
package app.typesystem

interface CustomClickListener : EpisodesClickListener
