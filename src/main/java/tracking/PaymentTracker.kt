package tracking

import app.analytics.TrackerDispatcher

/** What the TVOD payment result screen tracks with: the tracker its checkout events go to. */
class PaymentTracker(
    @JvmField val dispatcher: TrackerDispatcher
)
