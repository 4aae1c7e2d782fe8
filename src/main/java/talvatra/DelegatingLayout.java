/*
 * SWT Layout that hands size computation, layout and cache flushing over to its FormBuilder owner.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

final class DelegatingLayout extends Layout {

	final FormBuilder owner;

	DelegatingLayout( FormBuilder owner ) {
		this.owner = owner;
	}

	@Override
	protected Point computeSize( Composite composite, int wHint, int hHint, boolean flushCache ) {
		// The width and height hints are not passed on; the owner measures from the composite and
		// the flush flag alone.
		return owner.measure( composite, flushCache );
	}

	@Override
	protected void layout( Composite composite, boolean flushCache ) {
		owner.layoutChildren( composite, flushCache );
	}

	@Override
	protected boolean flushCache( Control control ) {
		return owner.flushCache( control );
	}
}
