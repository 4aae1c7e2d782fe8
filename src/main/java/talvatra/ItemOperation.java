/*
 * Builds two compare sides for one local item: the base revision content and the translated
 * working file. Both go to CompareUtil with fixed titles. Nothing is returned for the event
 * thread.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the local changes of a directory: a directory has no content, so only its properties are
 * compared, the pristine copy against the working copy.
 */
final class ItemOperation implements Operation {
    @NotNull
    private final LocalRoot item;
    @NotNull
    private final DialogDisplayer displayer;
    @NotNull
    private final ClientContext2 clientContext;
    @NotNull
    private final CompareContext compareContext;
    @NotNull
    private final PanelFactory panelFactory;

    ItemOperation(@NotNull LocalRoot item, @NotNull DialogDisplayer displayer, @NotNull ClientContext2 clientContext,
                  @NotNull CompareContext compareContext, @NotNull PanelFactory panelFactory) {
        this.item = item;
        this.displayer = displayer;
        this.clientContext = clientContext;
        this.compareContext = compareContext;
        this.panelFactory = panelFactory;
    }

    /**
     * Opens the property compare, or asks first when the properties are equal; nothing is left to
     * run on the event thread.
     */
    @Override
    public EdtRunnable perform(Context context, CommandRequest state, CancelToken cancelToken) {
        // The base side carries only the content from RevisionFactory; its file slot stays null.
        final CompareSide base = CompareSide.create(null, RevisionFactory.createBaseContent(item, clientContext), null, null, null);
        // The working side also gets item.toFile() in the fourth slot, which makes it the only
        // side tied to a file on disk.
        final CompareSide working = CompareSide.create(null, TranslatedFile.createFor(item, clientContext), null, item.toFile(), null);
        // The titles are given in the same order as the sides: base first, then working.
        CompareUtil.shouldOpenCompare(base, working, "Pristine Copy", "Working Copy", compareContext, panelFactory, displayer);
        return null;
    }
}
