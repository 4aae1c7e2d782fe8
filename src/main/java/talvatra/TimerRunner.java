/*
 * TimerTask that hands each firing to its RepeatingTask's runOnce.
 */
package talvatra;

import java.util.TimerTask;

class TimerRunner extends TimerTask {
	final RepeatingTask owner;

	TimerRunner(RepeatingTask owner) {
		this.owner = owner;
	}

	public void run() {
		owner.runOnce();
	}
}
