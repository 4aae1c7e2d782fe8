/*
 * A checkable radio action that switches the revisions view to one grouping layout. Applying it
 * records the layout's id in TransactionLayouts, which then rechecks every registered button,
 * requests an immediate view refresh and, when a table callback was given, applies it to the
 * view's table.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class LayoutButton extends ActionBase {
    private final WatchRequest layout;
    private final RevisionsView view;
    private final TableCallback callback;
    private final TransactionLayouts layouts;

    public LayoutButton(@NotNull TransactionItemProvider items, RevisionsView view, TableCallback callback, TransactionLayouts layouts, ActionId id, WatchRequest layout) {
        super(items);
        this.view = view;
        this.callback = callback;
        this.layouts = layouts;
        this.layout = layout;

        setActionId(id);
        setCheckable(true);
        setRadio(true);

        setText(layout.getDisplayName());
        setDescription("Set '" + layout.getDisplayName() + "' layout.");

        refreshState();
    }

    protected boolean isVisibleFor(@NotNull TransactionItemProvider items) {
        return !items.isLoading() && items.hasPendingChanges();
    }

    protected void applyItem(@NotNull TransactionItemProvider items) {
        layouts.selectLayout(layout.getRevisionRange().getId());

        view.scheduleRefresh(true);

        if (callback != null) {
            callback.apply(view.getTree());
        }
    }

    public void updateSelection(WatchRequest selectedLayout) {
        // Reference comparison: the button is checked only when TransactionLayouts passes the very
        // WatchRequest instance this button was built for.
        final boolean checked = layout == selectedLayout;
        setChecked(checked);
    }

    @Override
    protected void perform(@NotNull Object item) {
        // The generic entry points cast to TransactionItemProvider, so any other item type fails
        // with ClassCastException.
        applyItem((TransactionItemProvider) item);
    }

    @Override
    protected boolean accepts(@NotNull Object item) {
        return isVisibleFor((TransactionItemProvider) item);
    }
}
