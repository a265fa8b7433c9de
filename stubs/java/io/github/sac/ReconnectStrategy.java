// Stand-in for the SocketCluster Java client's reconnect settings (io.github.sac, not served by the registry).
package io.github.sac;

/** How a dropped connection is retried: the wait between attempts and how many attempts are made. */
public class ReconnectStrategy {
    private int delay = 3000;
    private Integer maxAttempts;

    public ReconnectStrategy setDelay(int delay) {
        this.delay = delay;
        return this;
    }

    public ReconnectStrategy setMaxAttempts(Integer maxAttempts) {
        this.maxAttempts = maxAttempts;
        return this;
    }

    public int getDelay() {
        return delay;
    }

    public Integer getMaxAttempts() {
        return maxAttempts;
    }
}
