/*
 * Every callback is wrapped as a Runnable and passed through one synchronized deliver, which
 * queues it and drains the queue in arrival order. The onFinished and onEvent callbacks are
 * forwarded the same way as notifications.
 */
package talvatra;

import java.util.ArrayDeque;
import java.util.Deque;

import lombok.SneakyThrows;

import org.apache.subversion.javahl.ClientNotifyInformation;
import org.jetbrains.annotations.NotNull;

/**
 * Hands notifications to one notifier strictly one after the other, in the order they arrive. A
 * notification that arrives while another one is being handled, from another thread or from
 * within the notifier itself, waits in the queue and is handled right after the current one.
 */
public final class NotifyQueue implements ClientNotifyListener {
    private final ClientNotifyListener target;
    private final Deque pending = new ArrayDeque();
    /**
     * This flag is true while a caller is draining the queue, and it is only read and written
     * inside the synchronized deliver.
     */
    private boolean delivering;

    public NotifyQueue(@NotNull ClientNotifyListener target) {
        this.target = target;
    }

    @Override
    public void onNotify(final ClientNotifyInformation notification) {
        deliver(new Runnable() {
            // SneakyThrows lets a checked exception from the target's onNotify pass out of
            // Runnable.run unwrapped.
            @SneakyThrows
            public void run() {
                target.onNotify(notification);
            }
        });
    }

    @Override
    public void onFinished() {
        deliver(new Runnable() {
            public void run() {
                target.onFinished();
            }
        });
    }

    @Override
    public void onEvent(final CommitEvent event) {
        deliver(new Runnable() {
            public void run() {
                target.onEvent(event);
            }
        });
    }

    /**
     * The caller that finds the queue idle delivers everything queued until it is empty; an
     * exception from the notifier drops what is still queued and reaches that caller.
     */
    private synchronized void deliver(Runnable call) {
        pending.addLast(call);
        // Because deliver is synchronized, another thread waits for the monitor until the drain
        // ends. Only a call made from within the notifier on the draining thread sees delivering
        // set; it only queues its call and returns.
        if (delivering) {
            return;
        }
        delivering = true;
        try {
            while (!pending.isEmpty()) {
                ((Runnable) pending.removeFirst()).run();
            }
        } finally {
            // After a normal drain the queue is already empty. After an exception this drops the
            // calls still queued, and resetting the flag lets the next caller drain again.
            pending.clear();
            delivering = false;
        }
    }
}
