/*
 * A marker that TypeSystemContext uses for definitely-not-null types; it adds nothing to
 * CustomClickListener.
 */
package app.typesystem

interface BaseDialogFragment : CustomClickListener
