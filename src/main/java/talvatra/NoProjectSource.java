/*
 * Source provider with no selection: getSelection always returns null.
 */
package talvatra;

class NoProjectSource implements SourceProvider {

	final NewExternalsNotification owner;
	
	NoProjectSource(NewExternalsNotification owner) {
		this.owner = owner;
	}

	@Override
	public ProjectState getSelection() {
		return null;
	}
}
