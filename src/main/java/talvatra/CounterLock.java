/*
 * A counter that threads can wait on until it reaches zero, guarded either by a caller-supplied
 * lock object or by itself. Every increment and decrement notifies all waiters on that lock.
 */
package talvatra;

public final class CounterLock {
	private static final Logger2 log = Loggers.getLogger("q.concurrency");

	private final Object lock;
	private int count;

	public CounterLock(int count) {
		this(count, null);
	}

	public CounterLock(int count, Object lock) {
		this.count = count;
		// A shared lock lets callers change the counter and their own state under one monitor.
		this.lock = lock != null ? lock : this;
	}

	public boolean isIdle() {
		synchronized (lock) {
			return count == 0;
		}
	}

	public void increment() {
		synchronized (lock) {
			++count;
			lock.notifyAll();
		}
	}

	public void decrement() {
		synchronized (lock) {
			// Decrementing at zero fails the assertion, which logs and throws BugException before
			// count changes.
			Log2.assertTrue(count > 0);
			--count;
			lock.notifyAll();
		}
	}

	public void awaitZero() {
		synchronized (lock) {
			while (count > 0) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					log.warn(e.getMessage());
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	/**
	 * Each wait lasts up to timeout, and after a wakeup it keeps waiting while total time is
	 * within timeout. Example: timeout 100, a notify at 40 ms with count still 1 starts another
	 * wait of up to 100 ms, so it can return after 140 ms. Interrupts are logged and the loop
	 * continues.
	 */
	public boolean awaitZero(long timeout) {
		long startTime = System.currentTimeMillis();

		synchronized (lock) {
			while (count > 0) {
				try {
					lock.wait(timeout);
					if (System.currentTimeMillis() - startTime <= timeout) {
						continue;
					}

					return count == 0;
				} catch (InterruptedException e) {
					log.warn(e.getMessage());
				}
			}

			return true;
		}
	}
}
