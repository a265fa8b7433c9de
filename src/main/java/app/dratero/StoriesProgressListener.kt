/*
 * Receives one segment's callbacks and moves StoriesProgressView between segments through its
 * shared index and flags.
 */
package app.dratero

import dorvivio.phim.tv.features.year_wrapped.StoriesProgressView

class StoriesProgressListener(private val progressView: StoriesProgressView, private val storyIndex: Int) : StoriesProgressView.Segment.Callback {
    override fun onStartSegment() {
        // Each listener is built for one segment index, so starting that segment marks it current.
        progressView.currentIndex = storyIndex
    }

    override fun onNextSegment() {
        // isReversed is a one-shot request: for index 2, segment 1 is finished and restarted as
        // current, while at index 0 the current segment restarts. This path returns before
        // isTransitioning is reset.
        if (progressView.isReversed) {
            progressView.listener?.onPrevious()
            val prev = progressView.currentIndex
            if (prev - 1 >= 0) {
                progressView.segments[prev - 1].finish()
                progressView.currentIndex--
                progressView.segments[progressView.currentIndex].start()
            }
            else progressView.segments[prev].start()

            progressView.isReversed = false
            return
        }

        val next = progressView.currentIndex + 1
        // For example, with 3 segments and index 2, next is 3, so the view is marked complete
        // instead of starting a segment.
        if (next <= progressView.segments.size - 1) {
            progressView.listener?.onNext()
            progressView.segments[next].start()
        } else {
            progressView.isComplete = true
            progressView.listener?.onComplete()
        }

        progressView.isTransitioning = false
    }
}
