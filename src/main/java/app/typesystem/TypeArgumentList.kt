/*
 * An ArrayList of LogCallback argument markers that also serves as a MoreClickListener argument
 * list.
 */
package app.typesystem

class TypeArgumentList(initialCapacity: Int) : ArrayList<LogCallback>(initialCapacity), MoreClickListener
