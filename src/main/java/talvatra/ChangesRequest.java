/*
 * Opens a compare of one local item's base revision against its working file. perform builds both
 * compare sides, each from a revision, a property-name source and the item's file. It then passes
 * them to CompareUtil.shouldOpenCompare together with the display path, compare context, panel
 * options and dialog owner.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the changes of one changed item against its pristine base. Without a compare window at
 * hand only the property compare opens; the content check and confirmation come from
 * CompareUtil.shouldOpenCompare.
 */
public final class ChangesRequest implements Operation {
    private final LocalRoot item;
    private final DialogDisplayer owner;
    private final ClientContext2 clientContext;
    private final CompareContext compareContext;
    private final PanelFactory options;

    public ChangesRequest(@NotNull LocalRoot item, @NotNull DialogDisplayer owner, @NotNull ClientContext2 clientContext, @NotNull CompareContext compareContext, @NotNull PanelFactory options) {
        this.item = item;
        this.owner = owner;
        this.clientContext = clientContext;
        this.compareContext = compareContext;
        this.options = options;
    }

    @Override
    public EdtRunnable perform(Context context, CommandRequest state, CancelToken cancelToken) {
        // The working side comes from TranslatedFile and the base side from RevisionFactory, both
        // for the same item and client context.
        SvnResource workingRevision = TranslatedFile.forFile(this.item, this.clientContext);
        PropertyNameSource workingContent = TranslatedFile.createFor(this.item, this.clientContext);
        SvnResource baseRevision = RevisionFactory.forBase(this.item, this.clientContext);
        PropertyNameSource baseContent = RevisionFactory.createBaseContent(this.item, this.clientContext);
        CompareSide base = CompareSide.create(baseRevision, baseContent, baseRevision, this.item.getFile(), null);
        CompareSide working = CompareSide.create(workingRevision, workingContent, workingRevision, this.item.getFile(), null);
        CompareUtil.shouldOpenCompare(base, working, this.item.getDisplayPath(), null, this.compareContext, this.options, this.owner);
        // Returning null leaves no EdtRunnable for the caller to run afterwards.
        return null;
    }
}
