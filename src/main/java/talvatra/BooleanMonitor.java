/*
 * A boolean flag guarded by this object's monitor that threads can wait on: signal and reset
 * change it and wake all waiters, while await blocks until it is set.
 */
package talvatra;

public final class BooleanMonitor {
	private boolean signaled;

	public BooleanMonitor(boolean initiallySignaled) {
		this.signaled = initiallySignaled;
	}

	public synchronized boolean isSignaled() {
		return signaled;
	}

	public synchronized void reset() {
		if (!signaled) {
			return;
		}

		signaled = false;
		notifyAll();
	}

	public synchronized void signal() {
		if (signaled) {
			return;
		}

		signaled = true;
		notifyAll();
	}

	public synchronized void await() {
		while (!signaled) {
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Returns after one wait of up to millis, even if the flag is still unset; an interrupt
	 * restarts the wait with the full millis, and a millis of 0 waits without limit.
	 */
	public synchronized boolean await(int millis) {
		while (!signaled) {
			try {
				wait(millis);
				return signaled;
			} catch (InterruptedException e) {
			}
		}

		return signaled;
	}

	public synchronized void awaitAndReset() {
		await();
		reset();
	}
}
