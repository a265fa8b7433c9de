package app.activity

interface ActivityViewModelHost {

    /**
     * force defaults to false, so a bare refresh() is not forced.
     */
    fun refresh(force: Boolean = false)
}
