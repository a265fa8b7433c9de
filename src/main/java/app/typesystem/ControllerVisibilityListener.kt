/*
 * A marker that TypeSystemContext returns for a captured type's constructor; it adds no members.
 */
package app.typesystem

interface ControllerVisibilityListener : LogCallbackOnError
