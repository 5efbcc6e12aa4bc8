package adaptadores

/** A pager adapter of notification categories whose pages are rebuilt after a change. */
interface CategoryAdapterApi {
    fun refresh()
}
