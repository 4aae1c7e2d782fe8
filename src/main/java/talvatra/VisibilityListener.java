/*
 * On status-panel shown, revalidates the repository page, but only while the given control is
 * visible.
 */
package talvatra;

import org.eclipse.swt.widgets.Control;

class VisibilityListener implements ChangeListener10 {

	final Control control;

	final RepositoryPage page;


	VisibilityListener(RepositoryPage page, Control control) {
		this.page = page;
		this.control = control;
	}

	@Override
	public void onShown() {
		if (!this.control.isVisible()) {
			return;
		}
		page.validatePage();
	}
}
