package sorting

/**
 * Something whose items can be put in ascending or descending order (SortableGroup and its members).
 */
interface Sortable {
    fun isAscending(): Boolean

    fun sortAscending()

    fun sortDescending()
}
