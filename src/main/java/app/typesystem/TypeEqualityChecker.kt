/*
 * Compares two simple-type markers for equality; TypeSystemContext builds on this contract.
 */
package app.typesystem

interface TypeEqualityChecker  {
    fun equalTypes(a: CustomClickListener, b: CustomClickListener) : Boolean
}
