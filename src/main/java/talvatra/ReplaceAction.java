/*
 * Action that builds a new search strategy from the dialog and caches it in the dialog's
 * searchResult. It then searches backwards from the text view, unless the strategy is null.
 */
package talvatra;

class ReplaceAction extends Action2 {
  final TextView replaceContext;
  final SearchReplaceDialog dialog;

  ReplaceAction(SearchReplaceDialog dialog, String title, TextView replaceContext) {
    super(title);

    this.dialog = dialog;
    this.replaceContext = replaceContext;
  }

  @Override
  protected void execute() {
    TextSearcher searcher = dialog.createSearchStrategy();
    dialog.searchResult.setValue(searcher);
    if (searcher != null) {
      searcher.findPrevious(replaceContext, dialog.searchResult);
    }
  }
}
