/*
 * One tick of a wipe transition, which reschedules itself through SwtThreads.runAfter with 3 until
 * the wipe ends. Each run turns elapsed time into a step from 0 to 99. It then slides the outgoing
 * control out and the incoming one in horizontally by that percentage of the panel width, and
 * makes both visible. It stops without action if either control is null or disposed. On the last
 * step it calls finishTransition on the owner.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import org.eclipse.swt.graphics.Point;

class WipeAnimationStep
    implements Runnable
{
    final long startTime;
    final int direction;
    final Point size;
    final long endTime;
    final WipeCardLayout owner;

    WipeAnimationStep( WipeCardLayout owner, long startTime, int direction, Point size, long endTime )
    {
        this.owner = owner;
        this.startTime = startTime;
        this.direction = direction;
        this.size = size;
        this.endTime = endTime;
    }

    @Override
    public void run()
    {
        // Null controls mean finishTransition has already run, so any run still scheduled ends
        // here.
        if ( owner.toControl == null || owner.fromControl == null )
        {
            return;
        }
        if ( owner.toControl.isDisposed() || owner.fromControl.isDisposed() )
        {
            return;
        }
        final long time = System.currentTimeMillis();
        // One step for every 3 ms elapsed, clamped to 0..99; for example, 150 ms elapsed gives
        // step 50.
        int step = (int) ( ( time - startTime ) / 3L );
        step = Ranges.clampInt( 0, step, 99 );
        // A positive direction gives dx -1, so the cards move left, and a negative direction gives
        // dx +1.
        final int dx = -(int) Math.signum( direction );
        // With width 400, dx -1 and step 50, fromControl moves to x -200 and toControl to x 200,
        // so the incoming card sits right next to the outgoing one.
        owner.fromControl.setLocation(
            dx * step * size.x / 100,
            owner.fromControl.getLocation().y
        );
        owner.toControl.setLocation(
            dx * ( -size.x + step * size.x / 100 ),
            owner.toControl.getLocation().y
        );
        owner.fromControl.setVisible( true );
        owner.toControl.setVisible( true );
        // Rescheduling stops once endTime has passed or the step reaches 99.
        if ( time < endTime && step + 1 < 100 )
        {
            SwtThreads.runAfter( 3, this );
        }
        else
        {
            owner.finishTransition();
        }
    }
}
