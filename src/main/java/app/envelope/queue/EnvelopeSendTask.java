/*
 * Holds an EnvelopeTransport.EnvelopeSender in envelope and an Envelope in context, both final and
 * set once by the constructor, while implementing two HintChecks interfaces.
 */
package app.envelope.queue;

import core.Envelope;
import util.HintChecks;

public final class EnvelopeSendTask implements HintChecks.ReportTransportHolder, HintChecks.ReportErrorCallback {
  public final EnvelopeTransport.EnvelopeSender envelope;
  public final Envelope context;

  public EnvelopeSendTask(
      final EnvelopeTransport.EnvelopeSender envelope,
      final Envelope retryManager,
      final int limit) {
    this.envelope = envelope;
    this.context = retryManager;
  }
}
