/*
 * Holds a nullable, mutable list of nullable push messages with start and end times.
 */
package sync

import push.PushMessage

class SyncBatch(
    val items: MutableList<PushMessage?>?,
    val startTime: Long,
    val endTime: Long
)
