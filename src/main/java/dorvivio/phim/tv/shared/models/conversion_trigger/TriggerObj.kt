package dorvivio.phim.tv.shared.models.conversion_trigger

/**
 * All six fields are read-only, non-null Strings, so an instance never changes after construction.
 */
data class TriggerObj(
    val desc: String,
    val img: String,
    val primary_button: String,
    val second_button: String,
    val title: String,
    val id_check: String,
)
