/*
 * Wraps a combo box where a repository location is typed or picked, and turns its text into a
 * RepoUrl. resolveLocation changes an existing local path into a file URL, checks and strips any
 * peg revision, and maps alias names or alias-prefixed paths. Any other text is parsed strictly
 * and remembered. setAliasSource fills the drop-down from the default location, alias names and
 * recent URLs. The key and dispose listener removes a recent URL on Delete and stores the last
 * resolved URL as recent when the combo is disposed.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

public class LocationField implements SettingsPanelSource, EditorHandler {
  private static final Logger2 LOG;
  private final ComboTextInput locationCombo;
  private final boolean allowPegRevisions;
  private final PathMapper pathResolver;
  /**
   * When the combo is empty, setAliasSource preselects this location, so it must be set before
   * that call to take effect.
   */
  private RepoUrl defaultLocation;
  /**
   * Null until setAliasSource is called; while null, resolveLocation maps no aliases and the
   * Delete and dispose handling is skipped.
   */
  private Repositories aliasSource;
  /**
   * Set only when resolveLocation reaches strict parsing; an alias match leaves it unchanged.
   */
  private RepoUrl resolvedLocation;

  public LocationField(final String label, final Composite parent, final boolean allowPegRevisions) {
    this.allowPegRevisions = allowPegRevisions;
    this.locationCombo = new ComboTextInput(label, parent);
    this.locationCombo.initialize();
    this.locationCombo.setVisibleItemCount(30);
    final Combo combo = this.locationCombo.getCombo();
    // Delete in the open drop-down removes a recent URL; on dispose the last resolved URL is remembered
    final Listener listener = event -> {
      if (event.type == SWT.KeyDown) {
        // Handles only an unmodified Delete while the list is open and an alias source exists. The
        // key is then consumed even if nothing was removed, so the combo text is not edited.
        if (event.doit && event.stateMask == 0 && event.keyCode == SWT.DEL && LocationField.this.aliasSource != null && combo.getListVisible()) {
          final int selectionIndex = combo.getSelectionIndex();
          if (selectionIndex >= 0) {
            final String item = combo.getItem(selectionIndex);
            if (LocationField.this.aliasSource.removeRecentUrl(item)) {
              combo.remove(selectionIndex);
              // Keeps a selection after removal: the same index now holds the next item, or the
              // previous item if the last was removed. For example, removing index 2 of 3 items
              // selects index 1.
              if (selectionIndex < combo.getItemCount()) {
                combo.select(selectionIndex);
              } else if (selectionIndex > 0) {
                combo.select(selectionIndex - 1);
              }
            }
          }
          event.doit = false;
        }
      } else if (event.type == SWT.Dispose && LocationField.this.resolvedLocation != null && LocationField.this.aliasSource != null) {
        LocationField.this.aliasSource.addRecentUrl(LocationField.this.resolvedLocation);
      }
    };
    combo.addListener(SWT.Dispose, listener);
    combo.addListener(SWT.KeyDown, listener);
    this.pathResolver = PathMappers.createDefault();
    new FileCompletionProvider(this.pathResolver, false).bindCombo(combo);
  }

  @Override
  public final void edit(final @NotNull Editor editor) throws AppException {
    // registerBindings binds only the location combo to this handler.
    Checks.assertTrue(editor == this.locationCombo);
    if (this.locationCombo.getValue() == null) {
      throw new AppException("Please select a profile or enter the repository URL.");
    }
    try {
      this.resolveLocation();
    } catch (SubversionException e) {
      throw new AppException(ErrorMessages.describeError(e));
    }
  }

  @Override
  public @NotNull RepoUrl resolveLocation() throws SubversionException {
    String path = this.locationCombo.getValueOrEmpty();
    // a local path is turned into a file URL, keeping any revision suffix
    if (!TextUtil.contains(path, "://") && (TextUtil.containsChar(path, '/') || TextUtil.containsChar(path, '\\'))) {
      final String pathWithoutRev = RevisionSpec.stripPegRevision(path);
      // The revision suffix is added back below by substring, which is only correct if stripping
      // removes a suffix.
      Checks.assertTrue(path.startsWith(pathWithoutRev));
      final File file = this.pathResolver.toFile(pathWithoutRev);
      // Only an absolute path to something that exists is converted; other text containing slashes
      // is parsed as typed.
      if (file.isAbsolute() && file.exists()) {
        path = RepoUrl.fromFile(file).toEncodedString() + path.substring(pathWithoutRev.length());
      }
    }
    // Checked on the full text, before the next line strips the revision.
    if (!this.allowPegRevisions && RevisionSpec.parse(path) != null) {
      throw new TalvaTraException("Peg-revisions are not allowed in this context.");
    }
    path = Checks.requireNonNull(RevisionSpec.getPathWithoutRevision(path));
    if (this.aliasSource != null) {
      // Aliases are tried in the order the collection yields them, and the first match wins.
      for (Object _entry : this.aliasSource.getUrlAliases()) {
        final Repository entry = (Repository) _entry;
        final String alias = entry.getName();
        if (path.equals(alias)) {
          return entry.getUrl();
        }
        // For example, alias "proj" and text "proj/trunk" give the proj URL merged with path
        // trunk. A rest that is not well formed moves on to the next alias.
        final String aliasSlash = alias + "/";
        if (path.startsWith(aliasSlash)) {
          final String toMapPath = path.substring(aliasSlash.length());
          if (!RepositoryPath.isWellFormed(toMapPath)) {
            continue;
          }
          return entry.getUrl().withMergedPath(RepositoryPath.fromString(toMapPath));
        }
      }
    }
    this.resolvedLocation = RepoUrl.parseStrict(Checks.requireNonNull(path));
    return this.resolvedLocation;
  }

  @Override
  public void setChangeListener(final EditorValueListener changeListener) {
    this.locationCombo.setChangeListener(changeListener);
  }

  public final @NotNull TextInput getUrlField() {
    return this.locationCombo;
  }

  /**
   * The combo the location is typed or picked in.
   */
  public final @NotNull ComboTextInput getControl() {
    return this.locationCombo;
  }

  public final void setFocus() {
    this.locationCombo.setFocus();
  }

  public final RepoUrl getLocationOrNull() {
    try {
      return this.resolveLocation();
    } catch (SubversionException e) {
      return null;
    }
  }

  /**
   * A failure to resolve is raised as a BugException, so call this only after edit has accepted
   * the text.
   */
  public final @NotNull RepoUrl getLocation() {
    RepoUrl resolved;
    try {
      resolved = this.resolveLocation();
    } catch (SubversionException e) {
      throw new BugException(e);
    }
    return resolved;
  }

  public void setLocation(final RepoUrl location) {
    if (LocationField.LOG.isDebugEnabled()) {
      // A fresh Exception is logged to record the caller's stack trace at debug level.
      LocationField.LOG.debug("Setting location " + location, new Exception());
    }
    if (location == null) {
      this.locationCombo.setValue("");
      return;
    }
    // Without a peg revision in the current text, the location is set through
    // Repositories.resolveAlias. With one, the plain display URL is set with that same revision
    // attached again.
    if (!this.allowPegRevisions) {
      this.locationCombo.setValue(Repositories.resolveAlias(location, this.aliasSource));
      return;
    }
    final RevisionSpec peg = RevisionSpec.parse(this.locationCombo.getValueOrEmpty());
    if (peg == null) {
      this.locationCombo.setValue(Repositories.resolveAlias(location, this.aliasSource));
      return;
    }
    this.locationCombo.setValue(RevisionSpec.withRevision(location.toDisplayString(), peg));
  }

  public void setDefaultLocation(final RepoUrl defaultLocation) {
    this.defaultLocation = defaultLocation;
  }

  public final RevisionSpec getPegRevision() {
    return RevisionSpec.parse(this.locationCombo.getValue());
  }

  public final void setPegRevision(final RevisionSpec peg) {
    final String uiPath = this.locationCombo.getValueOrEmpty();
    this.locationCombo.setValue(RevisionSpec.withRevision(uiPath, peg));
  }

  public final @NotNull RepositoryTarget getRevisionTarget() {
    return RepositoryTarget.create(this.getLocation(), RevisionSpec.getRevisionOrDefault(this.getPegRevision(), null));
  }

  public void setAliasSource(final @NotNull Repositories aliasSource) {
    this.aliasSource = aliasSource;
    this.locationCombo.setEnabled(true);
    // The initial selection is the current text, else the default location, else the first recent
    // URL; alias names are never chosen.
    String initialSelection = this.locationCombo.getValue();
    // A set, so a text that is a default, an alias and a recent URL at once appears only once.
    final Set all = new HashSet();
    if (this.defaultLocation != null) {
      final String defaultText = this.defaultLocation.toDisplayString();
      if (initialSelection == null) {
        initialSelection = defaultText;
      }
      all.add(defaultText);
    }
    for (Object _entry : aliasSource.getUrlAliases()) {
      final Repository alias = (Repository) _entry;
      all.add(alias.getName());
    }
    for (Object _recentUrl : aliasSource.getRecentUrls()) {
      final String recentUrl = (String) _recentUrl;
      if (initialSelection == null) {
        initialSelection = recentUrl;
      }
      all.add(recentUrl);
    }
    final List texts = new ArrayList(all);
    Collections.sort(texts, Comparators.STRING_ORDER);
    // The flag is true when there is no initial selection or the set holds a single text.
    this.locationCombo.setItemsPreservingValue(texts, initialSelection == null || all.size() == 1);
    // Selects only a text found among the items; for example, a typed URL not in the list stays
    // unselected.
    if (initialSelection != null && this.locationCombo.getItems().contains(initialSelection)) {
      this.locationCombo.selectItem(initialSelection);
    }
  }

  public final void refresh() {
    this.locationCombo.fireChange();
  }

  public final void registerBindings(final @NotNull EditorRunner binder) {
    binder.submit(this.locationCombo, this);
  }

  public final void attachLayout(final @NotNull MnemonicBuilder layout) {
    this.locationCombo.assignMnemonics(layout);
  }

  public final @NotNull String getUrlText() {
    return this.locationCombo.getValueOrEmpty();
  }

  static {
    LOG = Loggers.getLogger("talvatra.repository.ui");
  }
}
