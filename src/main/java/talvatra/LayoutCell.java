/*
 * Holds one layout cell: a fixed size, a stretch mode that can change later, and lists of controls
 * and child FormBuilders. A cell given a parent list adds itself to that list while it is being
 * constructed, so the parent holds cells in creation order. Both lists are created on the first
 * add; until then their iterators are empty.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class LayoutCell {

	private final int size;
	private final ControlGroupList parent;

	private StretchMode stretch;

	private List components;
	private List children;

	public LayoutCell( int size, @NotNull StretchMode stretch, ControlGroupList parent ) {
		this.size = size;
		this.stretch = stretch;
		this.parent = parent;
		if( parent != null ) {
			parent.add( this );
		}
	}

	@Override
	public String toString() {
		return "size = " + size + ", stretch = " + stretch + ", components = " + components;
	}

	public int getSize() {
		return size;
	}

	public StretchMode getStretch() {
		return stretch;
	}

	public void setStretch( StretchMode stretch ) {
		this.stretch = stretch;
	}

	public Iterator iterateComponents() {
		return this.components != null ? components.iterator() : Collections.emptyIterator();
	}

	public Iterator iterateChildren() {
		return this.children != null ? children.iterator() : Collections.emptyIterator();
	}

	/**
	 * With a parent, this iterates the parent list as a whole instead of this cell's own
	 * components.
	 */
	public Iterator iterateAll() {
		if( parent == null ) {
			return iterateComponents();
		}
		return parent.iterator();
	}

	public void addComponent( @NotNull Control control ) {
		if( components == null ) {
			components = new ArrayList();
		}
		components.add( control );
	}

	public void addChild( @NotNull FormBuilder child ) {
		if( children == null ) {
			children = new ArrayList();
		}
		children.add( child );
	}
}
