package app.zaltevan.game

/** Reasons the quiz sends with a decline (postTermConditions status); 1 joins, 2 and 3 decline by hand. */
object Constants {
    /** The invite's countdown ran out without a choice. */
    const val IGNORE_TIME_OUT = 4
}
