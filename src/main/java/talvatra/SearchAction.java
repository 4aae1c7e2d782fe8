/*
 * Action that rebuilds the dialog's search strategy, caches it in searchResult, and calls findNext
 * on the text view unless the strategy is null because the regex failed to compile.
 */
package talvatra;

class SearchAction extends Action2 {
  final TextView searchContext;
  final SearchReplaceDialog dialog;

  SearchAction(SearchReplaceDialog dialog, String title, TextView searchContext) {
    super(title);

    this.dialog = dialog;
    this.searchContext = searchContext;
  }

  @Override
  protected void execute() {
    TextSearcher searcher = dialog.createSearchStrategy();
    dialog.searchResult.setValue(searcher);
    if (searcher != null) {
      searcher.findNext(searchContext, dialog.searchResult);
    }
  }
}
