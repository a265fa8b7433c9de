/*
 * Adds no members; a value of it can be passed wherever LogCallbackOnError is expected.
 */
package app.typesystem

interface AddListClickListener : LogCallbackOnError
