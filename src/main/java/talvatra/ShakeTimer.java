/*
 * Animation timer whose every tick advances the owning ShakeEffect by one step; interval, start
 * flag and widget go to AnimationTimer.
 */
package talvatra;

import com.miratra.app.gui.AnimationTimer;

import org.eclipse.swt.widgets.Widget;

class ShakeTimer extends AnimationTimer {
    final ShakeEffect shaker;
	ShakeTimer( final ShakeEffect effect, final int interval, final boolean startTimer, final Widget component  ) {
		super(interval, startTimer, component);
		shaker = effect;
	}
	@Override
	protected void tick() {
		shaker.shakeStep();
	}
}
