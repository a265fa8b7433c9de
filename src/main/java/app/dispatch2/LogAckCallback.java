/*
 * Stateless acknowledgement handler shared through one instance; it prints the ack name, error and
 * data to standard output.
 */
package app.dispatch2;

public final class LogAckCallback implements io.github.sac.Ack {
    public static final LogAckCallback instance = new LogAckCallback();
    @Override
    public final void call(String name, Object error, Object data) {
        System.out.println("Got message for :" + name + " error is :" + error + " data is :" + data);
    }
}
