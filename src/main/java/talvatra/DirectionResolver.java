/*
 * Picks a wipe direction between two cards: the sign gives the side, and zero means no animation.
 */
package talvatra;

import org.eclipse.swt.widgets.Control;

public interface DirectionResolver
{
    int getDirection( Control current, Control next );
}
