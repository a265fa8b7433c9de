/*
 * Holds a TvodRemindRepository and declares no other members.
 */
package app.remind

class RemindInteractor(val repository: TvodRemindRepository) {
}
