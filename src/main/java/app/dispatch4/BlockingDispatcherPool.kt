/*
 * A LockFreeTaskQueue of SchedulerTask, built with false passed to its constructor.
 */
package app.dispatch4

import internals.LockFreeTaskQueue

class BlockingDispatcherPool : LockFreeTaskQueue<SchedulerTask>(false)
