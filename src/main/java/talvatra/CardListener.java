/*
 * Callback that receives the newly shown card after CardPanel switches to it.
 */
package talvatra;

import org.eclipse.swt.widgets.Control;

public interface CardListener
{
    void cardShown( Control current );
}
