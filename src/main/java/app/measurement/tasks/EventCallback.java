/*
 * Callback contract for receiving one event as two strings and a Bundle.
 */
package app.measurement.tasks;

import android.os.Bundle;

public interface EventCallback {

  public void onEvent(String n, String o, Bundle b);
}
