/*
 * Acts as one Sortable and Expandable by forwarding sort and expand or collapse calls to the
 * children it holds. It remembers the last direction and expansion state. Each add calls refresh,
 * which applies that state to every child again, so new children match the group.
 */
package sorting

class SortableGroup : Sortable, Expandable {
    private val sortables = ArrayList<Sortable>()
    private val expandables = ArrayList<Expandable>()

    private var ascending = true

    private var expanded = false

    override fun isAscending(): Boolean {
        return this.ascending
    }

    fun addExpandable(expandable: Expandable) {
        // The child is removed before it is added, so a repeated add never duplicates it; the
        // child simply moves to the end of the list.
        this.expandables.remove(expandable)
        this.expandables.add(expandable)
        refresh()
    }

    fun addSortable(sortable: Sortable) {
        this.sortables.remove(sortable)
        this.sortables.add(sortable)
        refresh()
    }

    /**
     * Re-applies the current state to all children, not only the new one, so each add re-sorts and
     * re-expands the whole group.
     */
    private fun refresh() {
        if (this.ascending) {
            sortAscending()
        } else {
            sortDescending()
        }

        if (this.expanded) {
            expand()
        } else {
            collapse()
        }
    }

    override fun collapse() {
        this.expanded = false
        for (expandable in expandables) {
            expandable.collapse()
        }
    }

    override fun expand() {
        this.expanded = true
        for (expandable in expandables) {
            expandable.expand()
        }
    }

    override fun sortDescending() {
        for (sortable in sortables) {
            sortable.sortDescending()
        }
        this.ascending = false
    }

    override fun sortAscending() {
        for (sortable in sortables) {
            sortable.sortAscending()
        }
        this.ascending = true
    }

    override fun isExpanded(): Boolean {
        return this.expanded
    }

    /**
     * The direction and expansion flags are kept, so children added later still take on the
     * earlier state.
     */
    fun clear() {
        this.sortables.clear()
        this.expandables.clear()
    }

    fun toggleSort() {
        if (this.ascending) {
            sortDescending()
        } else {
            sortAscending()
        }
    }
}
