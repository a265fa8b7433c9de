/*
 * Exposes a shared PreferenceStorage through the static instance field, created at class load.
 */
package app.envelope.queue;

public final class NoOpCallback implements PreferenceStorage {

  public static final PreferenceStorage instance = new NoOpCallback();
}
