/*
 * The marker returned by asDynamicType, a narrower kind of the flexible-type marker.
 */
package app.typesystem

interface PreferenceStorage : FavoriteClickListener
