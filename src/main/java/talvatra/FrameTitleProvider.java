/*
 * Gives StringKeyComparator each ViewPanel element's title as its sort key; any element that is
 * not a ViewPanel fails the cast.
 */
package talvatra;

class FrameTitleProvider extends StringKeyComparator {
	final PanelMenu owner;

	FrameTitleProvider(PanelMenu owner1) {
		super();
		owner = owner1;
	}

	protected String frameTitle(ViewPanel o) {
		return o.getTitle();
	}

	@Override
	protected String getKey(Object treeElement) {
		return frameTitle((ViewPanel)treeElement);
	}
}
