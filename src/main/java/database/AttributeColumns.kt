/*
 * Fixed, ordered list of four column names for timestamped key-value rows.
 */
package database

internal object AttributeColumns {
    val columns = arrayOf("_id", "key", "value", "timestamp")
}
