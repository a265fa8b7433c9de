/*
 * Immutable holder of a current PIN code, a password and a new PIN code, all private to the class.
 */
package dorvivio.phim.tv.shared.models.multi_profile

data class ObjPin(
    private val pinCode: String,

    private val password: String,

    private val newPinCode: String
)
