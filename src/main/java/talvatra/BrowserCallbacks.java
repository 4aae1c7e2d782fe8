/*
 * Hands any non-null ActionFactory on to the show method of the progress controller held by the
 * given browser state, while execute does nothing.
 */
package talvatra;

class BrowserCallbacks implements Executable {

	final RepositoryBrowserState panel;

	BrowserCallbacks(RepositoryBrowserState panel) {
		this.panel = panel;
	}

	@Override
	public void execute() {
	}

	@Override
	public void accept(ActionFactory caller) {
		if (caller == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		panel.panel.show(caller);
	}

}
