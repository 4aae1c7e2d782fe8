/*
 * Runs the stored action when the user affirms the dialog it is attached to.
 */
package talvatra;

class SearchRunnableTask extends OkCancelHandler {
	final Runnable action;
	final TextSearcher searcher;

	SearchRunnableTask(TextSearcher searcher, Runnable action) {
		super();
		this.searcher = searcher;
		this.action = action;
	}

	@Override
	protected void onAffirm() {
		action.run();
	}
}
