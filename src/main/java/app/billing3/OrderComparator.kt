package app.billing3

// Sorts tag displays by descending order.
class OrderComparator<T> : Comparator<T> {
	override fun compare(lhs: T, rhs: T): Int {
		// Swapped arguments give descending order: 2, then 1, then 0; non-TagDisplay elements
		// throw.
		return compareValues((rhs as TagDisplay).order, (lhs as TagDisplay).order)
	}
}
