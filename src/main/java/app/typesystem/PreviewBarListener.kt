/*
 * The captured-type marker in TypeSystemContext, a narrower kind of the simple-type marker.
 */
package app.typesystem

interface PreviewBarListener : CustomClickListener
