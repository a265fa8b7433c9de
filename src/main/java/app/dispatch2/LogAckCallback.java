package app.dispatch2;

public final class LogAckCallback implements mi.a_2 {
    /**
     * Stateless shared instance that only prints the name, error and data it receives.
     */
    public static final LogAckCallback instance = new LogAckCallback();
    @Override
    public final void a(String name, Object error, Object data) {
        System.out.println("Got message for :" + name + " error is :" + error + " data is :" + data);
    }
}
