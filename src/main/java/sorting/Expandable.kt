package sorting

/**
 * Something that can be shown expanded or collapsed (SortableGroup and its members).
 */
interface Expandable {
    fun isExpanded(): Boolean

    fun expand()

    fun collapse()
}
