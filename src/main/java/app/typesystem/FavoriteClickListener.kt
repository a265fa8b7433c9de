/*
 * The flexible-type marker in TypeSystemContext, whose lower and upper bounds are simple types.
 */
package app.typesystem

interface FavoriteClickListener : EpisodesClickListener
