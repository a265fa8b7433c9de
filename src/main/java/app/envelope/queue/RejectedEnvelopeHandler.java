/*
 * Handles tasks a ThreadPoolExecutor refuses. For an EnvelopeSender, it stores the envelope in the
 * EnvelopeCache unless HintChecks.hasType finds a CachedHint. It marks the value under the hint's
 * type-check key as failed and retryable where that value has those types, then logs a warning
 * through the ReportPublisher.
 */
package app.envelope.queue;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

import cache.EnvelopeCache;
import core.Hint;
import core.LogLevel;
import core.ReportPublisher;
import hints.CachedHint;
import hints.RetryableHint;
import hints.SubmissionResultHint;
import util.HintChecks;

/** Handles envelope senders that the executor rejected. */
public final class RejectedEnvelopeHandler implements RejectedExecutionHandler {

  public final EnvelopeCache client;
  public final ReportPublisher logger;

  public RejectedEnvelopeHandler(final EnvelopeCache client, final ReportPublisher logger) {
    this.client = client;
    this.logger = logger;
  }

  @Override
  public final void rejectedExecution(final Runnable r, final ThreadPoolExecutor executor) {
    // Any other Runnable is dropped without storing or logging.
    if (r instanceof EnvelopeTransport.EnvelopeSender) {
      final EnvelopeTransport.EnvelopeSender failedEnvelopeRunnable = (EnvelopeTransport.EnvelopeSender) r;
      
      // Store the envelope unless the hint marks it as already cached
      if (!HintChecks.hasType(failedEnvelopeRunnable.hint, CachedHint.class)) {
        client.store(failedEnvelopeRunnable.envelope, failedEnvelopeRunnable.hint);
      }

      // Report the submission as failed and flag it for retry
      final Hint hint = failedEnvelopeRunnable.hint;
      // Both checks read the same key, so one value gets both calls if it is both a
      // SubmissionResultHint and a RetryableHint; a missing key yields null and neither cast runs.
      final Object resultHint = hint.values.get("sentry:typeCheckHint");
      if (SubmissionResultHint.class.isInstance(hint.values.get("sentry:typeCheckHint")) && resultHint != null) {
        ((SubmissionResultHint) resultHint).setResult(false);
      }

      final Object retryHint = hint.values.get("sentry:typeCheckHint");
      if (RetryableHint.class.isInstance(hint.values.get("sentry:typeCheckHint")) && retryHint != null) {
        ((RetryableHint) retryHint).setRetry(true);
      }
      // The warning is logged for every rejected sender, whether or not the envelope was stored.
      logger.log(LogLevel.WARNING, "Envelope rejected");
    }
  }
}
