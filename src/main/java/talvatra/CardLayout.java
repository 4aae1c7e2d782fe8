/*
 * Abstract SWT layout for CardPanel that keeps one child as the current card, and leaves sizing
 * and placing the children to subclasses.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

abstract class CardLayout
    extends Layout
{
    public abstract Control getCurrentCard();

    public abstract void setCurrentCard( Control control );

    @Override
    public abstract Point computeSize( Composite composite, int i, int i1, boolean b );

    @Override
    public abstract void layout( Composite composite, boolean b );
}
