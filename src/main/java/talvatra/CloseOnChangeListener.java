/*
 * Update callback that hides the owning table speed search popup when it fires.
 */
package talvatra;

class CloseOnChangeListener implements UpdateCallback {
	final TableSpeedSearch owner;

	CloseOnChangeListener(TableSpeedSearch tableSpeedSearch) {
		owner = tableSpeedSearch;
	}

	@Override
	public void run() {
		owner.hidePopup();
	}
}
