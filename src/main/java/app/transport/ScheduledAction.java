/*
 * Implements three callback interfaces at once, and the kind set by the chosen constructor decides
 * which one an instance really serves, along with what target, task, time and extra hold. As a
 * Scheduler, it wraps a Runnable or Callable together with the handle and schedules it on a
 * ScheduledPool's executor after the delay. As a RequestCallback, it removes a group of events and
 * reschedules one. As a ComponentListener, it passes two strings, a number and delivery options to
 * the supplied NativeComponent.
 */
package app.transport;

import ab.NativeComponent;

import e7.PersistedEvent;

import fb.DeliveryOptions;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import m7.RequestQueue.RequestCallback;

import ub.ComponentHost.ComponentListener;
import ub.Supplier;

import ya.CallableTask;
import ya.RunnableTask;
import ya.ScheduledPool;
import ya.Scheduling.Handle;
import ya.Scheduling.Scheduler;

public final class ScheduledAction implements RequestCallback, Scheduler, ComponentListener {
    // 0 reschedules events, 1 schedules a Runnable, 2 schedules a Callable, 3 forwards an event
    public final int kind;
    public final Object target;
    public final Object task;
    public final long time;
    public final Object extra;

    @Override
    public ScheduledFuture schedule(Handle handle) {
        switch (kind) {
            case 1: {
                ScheduledPool scheduledPool = (ScheduledPool) this.target;
                Runnable runnable = (Runnable) this.task;
                long delay = this.time;
                TimeUnit timeUnit = (TimeUnit) this.extra;
                return scheduledPool.executor.schedule(new RunnableTask(scheduledPool, runnable, handle, 1), delay, timeUnit);
            }
            // Every kind other than 1 is handled as the Callable case, so schedule must only be
            // called on kind 1 or 2 instances; any other kind fails the ScheduledPool cast.
            default: {
                ScheduledPool scheduledPool = (ScheduledPool) this.target;
                Callable callable = (Callable) this.task;
                long delay = this.time;
                TimeUnit timeUnit = (TimeUnit) this.extra;
                return scheduledPool.executor.schedule(new CallableTask(scheduledPool, callable, handle), delay, timeUnit);
            }
        }
    }

    @Override
    public void attach(Supplier supplier) {
        String first = (String) this.target;
        String second = (String) this.task;
        long value = this.time;
        DeliveryOptions deliveryOptions = (DeliveryOptions) this.extra;
        ((NativeComponent) supplier.get()).scheduleEvent(first, second, value, deliveryOptions);
    }

    @Override
    public Object execute() {
        EventScheduler eventScheduler = (EventScheduler) this.target;
        Iterable iterable = (Iterable) this.task;
        PersistedEvent persistedEvent = (PersistedEvent) this.extra;
        long j = this.time;
        // Every event in iterable is removed before the single event is rescheduled at the primary
        // store's current time plus time; for example, a now of 1000 and a time of 500 schedule it
        // at 1500.
        eventScheduler.eventBatchSource.removeAll(iterable);
        eventScheduler.eventBatchSource.reschedule(persistedEvent, eventScheduler.primaryStore.now() + j);
        // Returns null because this queue callback produces no result.
        return null;
    }

    public ScheduledAction(String str, String str2, long j, DeliveryOptions deliveryOptions) {
        this.kind = 3;
        this.target = str;
        this.task = str2;
        this.time = j;
        this.extra = deliveryOptions;
    }

    public ScheduledAction(EventScheduler eventScheduler, Iterable iterable, PersistedEvent persistedEvent, long j) {
        this.kind = 0;
        this.target = eventScheduler;
        this.task = iterable;
        this.extra = persistedEvent;
        this.time = j;
    }

    public ScheduledAction(ScheduledPool scheduledPool, Runnable runnable, long j, TimeUnit timeUnit) {
        this.kind = 1;
        this.target = scheduledPool;
        this.task = runnable;
        this.time = j;
        this.extra = timeUnit;
    }

    public ScheduledAction(ScheduledPool scheduledPool, Callable callable, long j, TimeUnit timeUnit) {
        this.kind = 2;
        this.target = scheduledPool;
        this.task = callable;
        this.time = j;
        this.extra = timeUnit;
    }
}
