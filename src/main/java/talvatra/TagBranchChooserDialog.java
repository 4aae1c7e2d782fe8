/*
 * A text field with a Browse button for naming a tag or a branch, depending on branchesOnly.
 * Pressing the button opens BrowseTagBranchPage on root and pattern, and BrowseAcceptTask writes
 * the picked entry back through applyRevisionPair. resolveSelection checks typed text against the
 * repository's tag/branch layout and reports failures as AppException messages. setRootAndPattern
 * supplies the root and pattern that both browsing and resolution read, so it must be called
 * first.
 */
package talvatra;

import java.util.List;

import org.apache.subversion.javahl.SubversionException;
import org.eclipse.swt.widgets.Composite;

public final class TagBranchChooserDialog extends DialogButton {
  private final boolean branchesOnly;
  private final PathMatcher matcher;
  private final TagBrowserSource source;
  private final DialogDisplayer displayer;

  private RepoUrl root;
  private String pattern;

  public static String describePattern(final BranchKind kind, final TagBranchLayout layout) {
    final String kindLabel;

    if (layout == null) {
      return null;
    } else if (kind == BranchKind.TAG) {
      kindLabel = "tag";
    } else if (kind == BranchKind.BRANCH) {
      kindLabel = "branch";
    } else {
      return null;
    }

    final List list = kind == BranchKind.TAG ? layout.getTagPatterns() : layout.getBranchPatterns();
    String result = "Your " + kindLabel + "-pattern is currently defined as '" + joinPatterns(list)
      + "'.";

    if (list.size() != 1) {
    } else if (((RepositoryPath) list.get(0)).getPath().endsWith("/*")) {
    } else {
      result = result + " Probably it should be '"
        + SlashUtils.stripLeadingSlash(((RepositoryPath) list.get(0)).getPath()) + "/*'.";
    }

    return result;
  }

  public TagBranchChooserDialog(final String labelText, final boolean branchesOnly,
      final TagBrowserSource source, @org.jetbrains.annotations.NotNull
      final DialogDisplayer displayer,
      @org.jetbrains.annotations.NotNull
      final Composite parent
  ) {
    this(new LimitedTextField(labelText, false, parent), branchesOnly, source,
      displayer, parent);
  }

  private TagBranchChooserDialog(final LimitedTextField editor, final boolean branchesOnly,
      final TagBrowserSource source, @org.jetbrains.annotations.NotNull
  final DialogDisplayer displayer, final @org.jetbrains.annotations.NotNull
  Composite parent) {
    super(editor, Icons3.getEditorChooser(),
      DialogMessages.withEllipsis("Browse"), parent);

    this.branchesOnly = branchesOnly;
    this.source = source;
    this.displayer = displayer;
    // The source's cache serves as the matcher that resolveSelection asks for layouts.
    this.matcher = source.getCache();
    editor.ensureInitialized();
  }

  @Override
  protected void onPressed() {
    // The filter follows branchesOnly, so the browser offers the same kind this field accepts.
    final BrowseTagBranchPage page = new BrowseTagBranchPage(root, pattern,
      branchesOnly ? BranchTagFilter.BRANCHES_ONLY : BranchTagFilter.TAGS_ONLY, source, displayer);

    page.show(new BrowseAcceptTask(this, page));
  }

  public String getSelectedText() {
    final String value = ((LimitedTextField) handler).getValue();
    return value != null ? value : "<Unspecified>";
  }

  /**
   * Runs resolveSelection only for its exceptions and discards the URL.
   */
  public void validateSelection(final boolean allowUnknown, final String kindLabel) throws AppException {
    resolveSelection(allowUnknown, kindLabel);
  }

  /**
   * Checks in order that the text is present, that it is a well-formed path, that it merges with
   * the layout's branch or tag matcher, and that it is located exactly at the root of the expected
   * kind. For example, with branchesOnly, a path inside a branch locates with a non-root relative
   * path and is rejected. With allowUnknown, only that last mismatch returns null; the earlier
   * checks throw regardless.
   */
  @lombok.SneakyThrows
  public RepoUrl resolveSelection(final boolean allowUnknown, final String kindLabel) throws AppException {
    final TagBranchLayout layout = Log2.requireNonNull(matcher.findLayout(root, true));
    final String selectedText = ((LimitedTextField) handler).getValue();

    if (selectedText == null) {
      throw new AppException("Enter a " + kindLabel + " name.");
    }

    final String errorMessage = "Enter a valid " + kindLabel + " name.";

    if (!RepositoryPath.isWellFormed(selectedText)) {
      throw new AppException(errorMessage);
    }

    final RepositoryPath selectedPath = RepositoryPath.fromString(selectedText);
    final RepoUrl selectedUrl;
    final BranchKind expectedKind;

    try {
      if (branchesOnly) {
        selectedUrl = layout.getMatcher().forBranches().withMergedPath(selectedPath);
        expectedKind = BranchKind.BRANCH;
      } else {
        selectedUrl = layout.getMatcher().forTags().withMergedPath(selectedPath);
        expectedKind = BranchKind.TAG;
      }
    } catch (SubversionException ex) {
      // Rewrapped as an AppException whose message keeps the repository problem text.
      throw new AppException(errorMessage + " Problem: " + ex.getMessage());
    }

    final BranchLocation location = layout.getMatcher().locate(selectedUrl);

    if (location != null && location.getRelativePath().isRoot()
        && location.getKind() == expectedKind) {
      return selectedUrl;
    } else if (allowUnknown) {
      return null;
    } else {
      final String message = describeMismatch(kindLabel, expectedKind, layout);

      throw new AppException(message);
    }
  }

  public void setRootAndPattern(final RepoUrl root, final String pattern) {
    this.root = root;
    this.pattern = pattern;
  }

  /**
   * Calls refresh first. The returned field shows "<Invalid>" until PatternEditorListener updates
   * it on the first change.
   */
  public LabeledTextField createBrowseWidget(final String labelText, @org.jetbrains.annotations.NotNull
  Composite parent) {
    refresh();

    final LabeledTextField result = LabeledTextField.create(labelText, parent);
    result.setText("<Invalid>");
    result.setPlaceholderWidth(30);
    setListener(new PatternEditorListener(this, result));
    return result;
  }

  void applyRevisionPair(final LayoutRevisionPair result) {
    setText(result.getLayout().getPath());
  }

  /**
   * A missing layout, or a kind other than TAG or BRANCH, yields the generic invalid-name text;
   * otherwise the message lists the expected kind's patterns.
   */
  private static String describeMismatch(final String kindLabel, final BranchKind expectedKind,
      final TagBranchLayout layout) {
    final String expectedKindLabel;

    if (layout == null) {
      return "The entered " + kindLabel + " name is invalid. ";
    } else if (expectedKind == BranchKind.TAG) {
      expectedKindLabel = "tag";
    } else if (expectedKind == BranchKind.BRANCH) {
      expectedKindLabel = "branch";
    } else {
      return "The entered " + kindLabel + " name is invalid. ";
    }

    final List patterns = expectedKind == BranchKind.TAG ? layout.getTagPatterns() : layout.getBranchPatterns();

    return "The entered " + kindLabel + " does not match the defined " + expectedKindLabel
      + "-pattern (" + joinPatterns(patterns) + ").";
  }

  private static String joinPatterns(final List patterns) {
    final StringBuilder builder = new StringBuilder();

    for (RepositoryPath pattern : (List<RepositoryPath>) patterns) {
      if (builder.length() > 0) {
        builder.append(", ");
      }

      builder.append(SlashUtils.stripLeadingSlash(pattern.getPath()));
    }

    return builder.toString();
  }
}
