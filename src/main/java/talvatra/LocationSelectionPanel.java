/*
 * Builds and drives the from/to part of a comparison form: for each side a location selector with
 * a revision field, plus a History menu button listing earlier pairs. createControl must run
 * first, since setLocations, addValidators, loadSettings and buildSpec all use the widgets it
 * creates. setLocations then stores the PatchUrlsSettings, and buildSpec later adds each chosen
 * pair to it. validate rejects a form whose two sides resolve to the same target and revision.
 * buildSpec turns the resolved targets and revision numbers into a ComparisonSpec.
 */
package talvatra;

import java.util.List;
import java.util.Objects;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

import com.miratra.app.gui.MenuBuilder;
import com.miratra.app.gui.MenuButton;
import com.miratra.app.gui.WidgetFactory;

public final class LocationSelectionPanel {
  /**
   * Repository settings taken from the field context's config. They serve as the filter on both
   * selectors and are passed to RevisionPairNode when history entries are built.
   */
  private final Repositories context;
  private final SvnFieldContext session;
  private final ChooserContext config;
  private final DialogDisplayer environment;

  private MenuButton historyGroup;
  private Button historyButton;
  private CompositeLocationModel fromSelector;
  private PegRevisionField fromRevisionField;
  private CompositeLocationModel toSelector;
  private PegRevisionField toRevisionField;

  /**
   * Set by setLocations. buildSpec calls addLastSource on it, so setLocations must have run before
   * buildSpec.
   */
  private PatchUrlsSettings controller;

  public LocationSelectionPanel(final SvnFieldContext session, final ChooserContext config, final DialogDisplayer environment) {
    this.session = session;
    this.config = config;
    this.environment = environment;
    context = session.getConfig().getSettings();
  }

  /**
   * Passes the same entry for both sides, so from and to start out with the same location.
   */
  public void setSingleLocation(final AbstractEntry entry, final boolean restricted, final PatchUrlsSettings settings) {
    setLocations(entry, entry, restricted, settings);
  }

  public void setLocations(final AbstractEntry from, final AbstractEntry to, final boolean restricted, final PatchUrlsSettings settings) {
    this.controller = settings;
    // Rebuilds the History menu from settings on each call. This needs historyButton, which
    // createControl creates.
    buildHistoryMenu(settings);

    fromSelector.setFilter(context);
    // A null entry leaves that selector's location unchanged.
    if (from != null) {
      fromSelector.setLocation(from.getUrl());
    }
    toSelector.setFilter(context);
    if (to != null) {
      toSelector.setLocation(to.getUrl());
    }

    // With restricted false both flags are true. Otherwise the first flag holds only for a
    // FileNode2 entry and the second only for a StatusEntry2 entry, and a null entry gives false
    // for both.
    fromSelector.setFlags(!restricted || from instanceof FileNode2, !restricted || from instanceof StatusEntry2);
    toSelector.setFlags(!restricted || to instanceof FileNode2, !restricted || to instanceof StatusEntry2);
  }

  public void addValidators(final EditorRunner runner) {
    fromRevisionField.attach(runner);
    toRevisionField.attach(runner);

    fromSelector.registerWith(runner);
    toSelector.registerWith(runner);
  }

  public Control createControl(final ControlGroupList group, final Composite composite) {
    final Composite panel = WidgetFactory.createCompositeWithOutline(composite);

    fromSelector = new CompositeLocationModel(DiffLabels.getFromUrlText(), panel, session, environment, true, true);
    final Control fromControl = fromSelector.createControl(panel);
    fromSelector.setFilter(context);
    // The from revision field comes from LogBrowser.openBrowser, while the to field is built by
    // createToRevisionField with its own RevisionResolver.
    fromRevisionField = LogBrowser.openBrowser(DiffLabels.getRevisionText(), fromSelector, config, environment, panel, "from");

    toSelector = new CompositeLocationModel(DiffLabels.getToUrlText(), panel, session, environment, true, true);
    final Control toControl = toSelector.createControl(panel);
    toSelector.setFilter(context);
    toRevisionField = createToRevisionField(toSelector, config, environment, panel);

    historyGroup = new MenuButton("History");
    historyButton = historyGroup.createControl(panel);

    FormBuilder layout = FormBuilder.of(panel);
    layout.fill(0, group);
    layout.beginSection();

    layout.newRow();
    layout.beginSection();
    layout.endSection();

    layout.beginSection();
    layout.endSection();

    layout.add(fromSelector.getEditor(), layout.nextColumn(), 0);
    layout.add(fromControl, layout.column(), 4);
    layout.add(historyButton, layout.column(), 6);

    layout.skipRow();
    layout.add(fromRevisionField, layout.nextColumn(), 0, 1, 3);

    layout.spacer();

    layout.add(toSelector.getEditor(), layout.nextColumn(), 0);
    layout.add(toControl, layout.column(), 4);

    layout.skipRow();
    layout.add(toRevisionField, layout.nextColumn(), 0, 1, 3);

    return panel;
  }

  public void loadSettings(final MnemonicBuilder mnemonics) {
    fromSelector.attachTo(mnemonics);
    fromRevisionField.setValue(mnemonics);
    toSelector.attachTo(mnemonics);
    toRevisionField.setValue(mnemonics);
  }

  public ComparisonSpec buildSpec(final boolean force, final Depth3 depth) {
    // Both selectors, and the targets they resolve to, must be non-null when this is called.
    final RepositoryTarget fromSpec = Log2.requireNonNull(fromSelector.tryResolvePath(false));
    final RepositoryTarget toSpec = Log2.requireNonNull(toSelector.tryResolvePath(false));
    RepoUrl fromUrl = Log2.requireNonNull(fromSpec.getTarget());
    final Long fromRevision = fromRevisionField.getRevisionNumber();
    RepoUrl toUrl = Log2.requireNonNull(toSpec.getTarget());
    final Long toRevision = toRevisionField.getRevisionNumber();

    // Each call records the pair in the controller's history before returning, so calling
    // buildSpec twice adds the pair twice.
    LocationPair pair = LocationPair.of(fromUrl, toUrl);
    controller.addLastSource(pair);

    return new ComparisonSpec(fromUrl, fromRevision, toUrl, toRevision, depth, force);
  }

  public void refreshFields(final boolean refresh) {
    if (refresh) {
      fromRevisionField.clear();
      toRevisionField.clear();
    }
  }

  /**
   * Passes when either side does not resolve, when the targets differ, or when the revision
   * numbers differ. It throws only when both targets and both revisions are equal, for example the
   * same URL with revision 5 on both sides, or the same URL with both revisions null.
   */
  public void validate() throws AppException {
    final RepositoryTarget fromSpec = fromSelector.tryResolvePath(false);
    final RepositoryTarget toSpec = toSelector.tryResolvePath(false);
    if (fromSpec != null && toSpec != null) {
      if (!Objects.equals(fromSpec.getTarget(), toSpec.getTarget())) {
        return;
      }
      if (!Objects.equals(fromRevisionField.getRevisionNumber(), toRevisionField.getRevisionNumber())) {
        return;
      }

      throw new AppException("Please provide different source and target path and revision.");
    }
  }

  private void buildHistoryMenu(final PatchUrlsSettings settings) {
    final MenuBuilder menuBuilder = new MenuBuilder(false, historyButton.getShell());

    // Unchecked cast: the entries of getLastSources are treated as LocationPair. Any entry for
    // which RevisionPairNode.create returns null is left out of the menu.
    for (LocationPair pair : (List<LocationPair>) settings.getLastSources()) {
      final RevisionPairNode node = RevisionPairNode.create(pair, fromSelector, toSelector, context);
      if (node != null) {
        menuBuilder.addItem(node);
      }
    }

    // When getMenuOrDispose returns null, the button is given no menu.
    final Menu menu = menuBuilder.getMenuOrDispose();
    historyGroup.setMenu(menu != null ? menu : null);
  }

  private PegRevisionField createToRevisionField(final CompositeLocationModel selector, final ChooserContext chooserContext, final DialogDisplayer displayer, final Composite composite) {
    // Without a repository, the resolver gets the plain PathRevisionLabeler instead of a
    // layout-based formatter.
    final RevisionListener repository = chooserContext.getRepository();
    final PathFormatter formatter = repository != null ? new LayoutPathFormatter(repository.getLayout()) : PathRevisionLabeler.INSTANCE;
    final LogBrowser browser = LogBrowser.createDetachedBrowser(new RevisionResolver(this, selector, repository, formatter, chooserContext), chooserContext, displayer, null);
    final PegRevisionField revisionField = PegRevisionField.create(DiffLabels.getRevisionLabelText(), browser, composite, "to");
    PropertyLinker.bind(new DelegatingProperty(revisionField), new PathFieldAdapter(selector, selector.getEditor()), true);
    return revisionField;
  }
}
