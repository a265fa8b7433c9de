/*
 * Reports whether a string contains "dvr" in any letter case; null gives false.
 */
package app.billing

fun containsDvr(str: String?): Boolean {
    if (str == null) return false
    val lowerCased = str.toLowerCase()
    return lowerCased.contains("dvr")
}
