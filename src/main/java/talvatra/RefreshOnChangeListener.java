/*
 * Callback that reruns the owning table speed search from the current row when it fires.
 */
package talvatra;

class RefreshOnChangeListener implements DisposeCallback {
	final TableSpeedSearch owner;

	RefreshOnChangeListener(TableSpeedSearch tableSpeedSearch) {
		owner = tableSpeedSearch;
	}

	@Override
	public void run() {
		owner.refresh();
	}
}
