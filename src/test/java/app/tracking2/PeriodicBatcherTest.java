package app.tracking2;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** The batcher of content progress: one timer adds the provider's values, the other hands them to the consumer. */
public class PeriodicBatcherTest {

    /** A value the provider's timer adds while a batch is being consumed goes out with the next batch. */
    @Test
    public void aValueAddedWhileABatchIsConsumedGoesOutWithTheNextBatch() {
        List<List<String>> batches = new ArrayList<>();
        List<PeriodicBatcher<String>> batcher = new ArrayList<>();
        batcher.add(new PeriodicBatcher<>(1000L, 1000L, () -> "00:20", new ValueConsumer<String>() {
            @Override public void accept(List<? extends String> values) {
                batches.add(new ArrayList<>(values));
                if (batches.size() == 1) addOnAnotherThread(batcher.get(0), "00:20");
            }
        }));
        batcher.get(0).add("00:10");

        new SaveTaskRunner<>(batcher.get(0)).run();
        new SaveTaskRunner<>(batcher.get(0)).run();

        assertEquals(List.of(List.of("00:10"), List.of("00:20")), batches);
    }

    /** Started again (on each watch the tracker gets), it keeps one timer per task: once they are stopped, nothing polls. */
    @Test
    public void aSecondStartLeavesNoTimerRunningAfterTheStop() throws InterruptedException {
        AtomicInteger polls = new AtomicInteger();
        PeriodicBatcher<String> batcher = new PeriodicBatcher<>(10L, 10L, () -> polls.incrementAndGet() + "", values -> { });
        batcher.start();
        batcher.start();
        batcher.stopSave();
        batcher.stopPush();
        Thread.sleep(50); // a tick under way when stopped ends
        int stopped = polls.get();
        Thread.sleep(200);
        assertEquals(stopped, polls.get());
    }

    private static void addOnAnotherThread(PeriodicBatcher<String> batcher, String value) {
        Thread provider = new Thread(() -> batcher.add(value));
        provider.start();
        try {
            provider.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
