/*
 * Builds the whole menu model once, inside the constructor. Each build method creates a titled
 * MenuStructure, and every entry goes through addAction, which registers the action's label in the
 * shared KeyBindings and puts its id into that menu. The returned builder is then chained to
 * attach key strokes, icons and the ItemKind contexts the action applies to. The same KeyBindings
 * instance is also handed to WindowHost and TransactionLayouts, and MenuTextResolver reads it
 * back. The getters expose the finished bar, the bindings, the label resolver and the actions
 * tagged with each ItemKind.
 */
package talvatra;

import com.miratra.app.gui.Accelerators;
import com.miratra.app.gui.HideViewAction;
import com.miratra.app.gui.MaximizeViewAction;
import com.miratra.app.gui.WindowHost;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public final class MainMenus {
  /**
   * Package-private so MenuTextResolver can read it. It receives every label defined while the
   * menus are built, including the update-check actions that are placed in no menu.
   */
  final KeyBindings menuLabels;
  /**
   * Package-private for MenuTextResolver, which searches it through PathBuilder.findPath. It is
   * assigned after textResolver and before any menu is added to it.
   */
  final MenuBuilder menuBar;
  private final LabelFormatter textResolver;
  /**
   * Bindings are created first because every build method writes into menuLabels through
   * addAction. The two custom ids must also be defined before buildToolsMenu and buildViewsMenu
   * place them with addCustomItem.
   */
  public MainMenus() {
    this.menuLabels = new KeyBindings();
    // These id strings must match the ones passed to addCustomItem: "windows" in buildViewsMenu
    // and "tools" in buildToolsMenu. Renaming one side alone breaks the link.
    menuLabels.defineCustomId("windows", "<Window List>");
    menuLabels.defineCustomId("tools", "<Tools>");
    // The update checks each window binds are named here but stand in no menu.
    menuLabels.defineAction(AppActionIds.updateCheckNow, UpdateCheckStrings.checkNewVersionLabel());
    menuLabels.defineAction(AppActionIds.updateCheckLatest, UpdateCheckStrings.checkLatestBuildLabel());
    // updateCheckDemo gets the title string, while the two entries above it get labels.
    menuLabels.defineAction(AppActionIds.updateCheckDemo, UpdateCheckStrings.checkNewVersionTitle());
    // The resolver only stores this reference and reads menuBar when format is called. menuBar
    // being unassigned at this point therefore matters only if format runs before the constructor
    // ends.
    this.textResolver = new MenuTextResolver(this);
    this.menuBar = new MenuBuilder();
    // Menus are added in this order, which differs from the order of the build methods below; for
    // example, the Window menu comes third, right after Options.
    menuBar.add(this.buildFileMenu());
    menuBar.add(this.buildOptionsMenu());
    menuBar.add(this.buildWindowMenu());
    menuBar.add(this.buildRepositoryMenu());
    menuBar.add(this.buildChangesetMenu());
    menuBar.add(this.buildHistoryMenu());
    menuBar.add(this.buildRevisionMenu());
    menuBar.add(this.buildCompareMenu());
    menuBar.add(this.buildEditMenu());
    menuBar.add(this.buildChangesMenu());
    menuBar.add(this.buildTransactionsMenu());
    menuBar.add(this.buildToolsMenu());
    menuBar.add(this.buildViewsMenu());
    menuBar.add(this.buildHelpMenu());
    menuBar.add(this.buildDebugMenu());
    // Called once, after all fifteen menus are added, so it acts on the finished set. That set
    // includes the Tools menu, whose only entry is a custom item.
    menuBar.removeEmpty();
  }
  @NotNull
  public KeyBindings getMenuLabels() {
    return this.menuLabels;
  }
  @NotNull
  public LabelFormatter getTextResolver() {
    return this.textResolver;
  }
  /**
   * Delegates to menuLabels with DIRECTORY; the build methods attach that kind through
   * withContexts. For example, editWorkingCopy is tagged DIRECTORY only, so it is in this set but
   * not in getFileActions.
   */
  public Set getDirectoryActions() {
    return this.menuLabels.getActionsFor(ItemKind.DIRECTORY);
  }
  /**
   * Only entries whose withContexts lists CHANGESET appear here. Examples are the changeset move,
   * delete and properties entries, commit, revert, log and the copy entries.
   */
  public Set getChangesetActions() {
    return this.menuLabels.getActionsFor(ItemKind.CHANGESET);
  }
  /**
   * Only entries tagged FILE appear here. selectDirectory, for instance, is tagged FILE alone, so
   * it shows up here but not in getDirectoryActions.
   */
  public Set getFileActions() {
    return this.menuLabels.getActionsFor(ItemKind.FILE);
  }
  @NotNull
  public MenuBuilder getMenuBar() {
    return this.menuBar;
  }
  /**
   * Registers the label first, then adds the id to the menu, and returns the KeyBindingBuilder.
   * Callers chain key strokes, icons and contexts onto that same binding. MaximizeViewAction and
   * HideViewAction take the builder directly instead.
   */
  private KeyBindingBuilder addAction(@NotNull MenuStructure menu, @NotNull ActionId actionId, @NotNull String text) {
    // A null argument fails before anything is registered. The message carries the zero-based
    // parameter index, e.g. a null text gives "Argument 2 for @NotNull parameter must not be
    // null".
    if (menu == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
    } else if (actionId == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"1"}));
    } else if (text == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"2"}));
    } else {
      KeyBindingBuilder keyBinding = this.menuLabels.defineAction(actionId, text);
      menu.addAction(actionId);
      return keyBinding;
    }
  }
  /**
   * Separators split the entries into groups. The exit entry, and the separator in front of it,
   * are added only when SystemInfo.isMac() is false.
   */
  private MenuStructure buildFileMenu() {
    MenuStructure menu = new MenuStructure(MenuTitles.getFileTitle());
    this.addAction(menu, ActionIds.checkout, CheckoutStrings.checkOutTitle());
    menu.addSeparator();
    this.addAction(menu, ActionIds.createProject, OpenProjectStrings.openWorkingCopyButtonText());
    // Tagged DIRECTORY only, as is removeWorkingCopy below. createProject and manageAsProject
    // between them carry no contexts at all.
    this.addAction(menu, ActionIds.editWorkingCopy, ProjectMessages.getEditWorkingCopyLabel()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY
        });
    this.addAction(menu, ActionIds.manageAsProject, OpenProjectStrings.manageAsProjectButtonText());
    this.addAction(menu, ActionIds.removeWorkingCopy, ProjectMessages.getRemoveWorkingCopyLabel()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY
        });
    menu.addSeparator();
    this.addAction(menu, ActionIds.createModule, CreateModuleStrings.getTitle());
    this.addAction(menu, ActionIds.createRepository, CreateRepositoryStrings.getTitle());
    menu.addSeparator();
    // withKeyCode takes a key and a modifier mask; here that is 'P' combined with
    // Accelerators.primaryModifier.
    this.addAction(menu, ActionIds.projectManager, OpenProjectStrings.openProjectButtonText()).withKeyCode('P', Accelerators.primaryModifier);
    // Takes a ready-made key stroke from WindowHost instead of a key code. The exit entry below
    // does the same with HelpActions.exit.
    this.addAction(menu, ActionIds.closeProject, CloseActionNames.getCloseLabel()).withKeyStroke(WindowHost.closeKeyStroke);
    menu.addSeparator();
    this.addAction(menu, ActionIds.rebuildLogCache, CacheMessages.getManageCachesTitle());
    menu.addSeparator();
    this.addAction(menu, ActionIds.projectSettings, ProjectSettingsTexts.getSettingsTitle());
    this.addAction(menu, ActionIds.projectDefaults, ProjectSettingsTexts.getDefaultSettingsTitle());
    // The separator sits inside the condition together with the exit entry. On Mac, the menu
    // therefore ends at the settings entries without a trailing separator.
    if (!SystemInfo.isMac()) {
      menu.addSeparator();
      this.addAction(menu, MenuActionIds.exit, MenuTitles.getExitTitle()).withKeyStroke(HelpActions.exit);
    }
    return menu;
  }
  /**
   * Holds the stop, selection, copy, output and customize entries. Only the preferences entry
   * depends on SystemInfo.isMac(); it is added when that is false.
   */
  private MenuStructure buildOptionsMenu() {
    MenuStructure menu = new MenuStructure(MenuTitles.getOptionsTitle());
    // The modifier argument is 0, so no modifier bits are set for this key. withIcon supplies an
    // icon and a single tooltip string, unlike withIconAndTooltip used elsewhere.
    this.addAction(menu, ActionIds.editStop, StopDialogTexts.getTitle()).withKeyCode(27, 0).withIcon(
        AppIcons.getSmallStop(), StopDialogTexts.getTooltip());
    menu.addSeparator();
    this.addAction(menu, ActionIds.filterFiles, "File Filter").withKeyCode('F', Accelerators.primaryModifier);
    // The modifier is formed by ORing 0x20000 into Accelerators.primaryModifier. The same pattern
    // keeps other pairs on one letter apart, such as update and switchBranch, which both use 'U'.
    this.addAction(menu, ActionIds.selectCommittable, ActionTitles.getSelectCommittableFilesTitle()).withKeyCode('A', 0x20000
        | Accelerators.primaryModifier);
    this.addAction(menu, ActionIds.selectDirectory, ActionTitles.getSelectDirectoryTitle()).withKeyCode('D', Accelerators.primaryModifier).withContexts(
        new ItemKind[] {
            ItemKind.FILE
        });
    this.addAction(menu, ActionIds.editSelectInFileTable, TransactionLabels.getSelectInProjectLabel());
    menu.addSeparator();
    // withKeyStrokePair takes two key and modifier pairs in the order (key, modifiers, key,
    // modifiers). copyName, copyPath and copyRelativePath all use 'C' and 16777225 as keys, and
    // differ only in their modifier values. A new copy binding has to pick masks not already used
    // among them.
    this.addAction(menu, ActionIds.copyName, CopyActionLabels.copyNameLabel()).withKeyStrokePair('C', 4325376, 16777225, 0x30000).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY, ItemKind.FILE, ItemKind.CHANGESET
        });
    this.addAction(menu, ActionIds.copyPath, CopyActionLabels.copyPathLabel()).withKeyStrokePair('C', 4259840, 16777225, 0x10000).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY, ItemKind.FILE, ItemKind.CHANGESET
        });
    // Tagged with all three kinds like its neighbours, but given no key stroke, as are copyUrl and
    // copyRevisionNumber.
    this.addAction(menu, ActionIds.copyPathAndRevision, CopyActionLabels.copyRelativePathAndRevisionLabel()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY, ItemKind.FILE, ItemKind.CHANGESET
        });
    this.addAction(menu, ActionIds.copyRelativePath, CopyActionLabels.copyRelativePathLabel()).withKeyStrokePair('C', 4456448, 16777225, 0x50000).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY, ItemKind.FILE, ItemKind.CHANGESET
        });
    this.addAction(menu, ActionIds.copyUrl, CopyActionLabels.copyUrlLabel()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY, ItemKind.FILE, ItemKind.CHANGESET
        });
    this.addAction(menu, ActionIds.copyRevisionNumber, CopyActionLabels.copyRevisionNumberLabel()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY, ItemKind.FILE, ItemKind.CHANGESET
        });
    // No contexts here, so this entry stays out of all three ItemKind sets even though the copy
    // entries above it are in them.
    this.addAction(menu, ActionIds.editCopyMessage, ActionLabels.getCopyMessageLabel());
    menu.addSeparator();
    this.addAction(menu, ActionIds.outputClear, ClearOutputAction.getName()).withIcon(AppIcons.getSmallClear(), ClearOutputAction.getDescription());
    menu.addSeparator();
    // The label is a literal word passed through DialogMessages.withEllipsis rather than taken
    // from a strings class.
    this.addAction(menu, ActionIds.customize, DialogMessages.withEllipsis("Customize"));
    // Added only when SystemInfo.isMac() is false, bound to ',' with primaryModifier. There is no
    // separator before it, so customize is the last entry on Mac.
    if (!SystemInfo.isMac()) {
      this.addAction(menu, ActionIds.preferences, PreferencesLabels.getLocalizedPreferencesName()).withKeyCode(',', Accelerators.primaryModifier);
    }
    return menu;
  }
  /**
   * The largest menu, grouped by separators into update/switch, merge/patch, commit,
   * add/remove/delete, rename/move, copy, revert/resolve and cleanup/repair. Every entry except
   * copyUrlUrl carries contexts.
   */
  private MenuStructure buildRepositoryMenu() {
    MenuStructure menu = new MenuStructure(MenuTitles.getRepositoryTitle());
    // withIconAndTooltip takes an icon, a short name and a longer description, separate from the
    // menu text given to addAction.
    this.addAction(menu, ActionIds.update, UpdateTexts.getTitleText()).withKeyCode('U', Accelerators.primaryModifier).withIconAndTooltip(AppIcons.getUpdate(), UpdateTexts.getName(), UpdateTexts.getDescription()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY, ItemKind.FILE
        });
    this.addAction(menu, ActionIds.updateMore, UpdateTexts.getMoreTitle()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY
        });
    this.addAction(menu, ActionIds.updateExclude, UpdateTexts.getExcludeTitle()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY
        });
    menu.addSeparator();
    // Uses the same 'U' key as update, and is told apart only by the 0x20000 bit ORed into the
    // modifier. It applies to DIRECTORY alone.
    this.addAction(menu, ActionIds.switchBranch, SwitchTexts.getMenuLabel()).withKeyCode('U', Accelerators.primaryModifier
        | 0x20000).withIconAndTooltip(AppIcons.getSwitch(), SwitchTexts.getName(), SwitchTexts.getDescription()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY
        });
    this.addAction(menu, ActionIds.relocate, RelocateStrings.title()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY
        });
    menu.addSeparator();
    this.addAction(menu, ActionIds.merge, MergeDialogTexts.getMergeLabel()).withIconAndTooltip(AppIcons.getMerge(), MergeDialogTexts.getMergeTitle(), MergeDialogTexts.getTrunkDescription()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY, ItemKind.FILE
        });
    this.addAction(menu, ActionIds.mergeTwoSources, MergeDialogTexts.getMergeFrom2Title()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY, ItemKind.FILE
        });
    this.addAction(menu, ActionIds.applyPatch, ApplyPatchStrings.getLabel()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY
        });
    menu.addSeparator();
    // Tagged with all three kinds, so commit appears in each of the getDirectoryActions,
    // getFileActions and getChangesetActions sets.
    this.addAction(menu, ActionIds.commit, CommitMessages.hostLabel()).withKeyCode('O', Accelerators.primaryModifier).withIconAndTooltip(AppIcons.getCommit(), CommitMessages.commitLabel(), CommitMessages.commitDescription()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY, ItemKind.FILE, ItemKind.CHANGESET
        });
    menu.addSeparator();
    // add and remove use different key codes, 16777259 and 16777261, each with primaryModifier.
    this.addAction(menu, ActionIds.add, AddDialogStrings.getTitle()).withKeyCode(16777259, Accelerators.primaryModifier).withIconAndTooltip(
        AppIcons.getAdd(), AddDialogStrings.getActionName(), AddDialogStrings.getToolTip()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY, ItemKind.FILE
        });
    this.addAction(menu, ActionIds.remove, RemoveStrings.getRemoveTitle()).withKeyCode(16777261, Accelerators.primaryModifier).withIconAndTooltip(
        AppIcons.getRemove(), RemoveStrings.getRemoveText(), RemoveStrings.getRemoveDescription()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY, ItemKind.FILE
        });
    this.addAction(menu, ActionIds.removeEmtyDirectories, RemoveStrings.getRemoveEmptyDirectoriesLabel()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY
        });
    this.addAction(menu, ActionIds.ignoreFile, IgnoreTexts.ignoreLabel()).withKeyCode('I', Accelerators.primaryModifier).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY, ItemKind.FILE
        });
    this.addAction(menu, ActionIds.deleteFile, DeleteMessages.getDeletePhysicallyTitle()).withKeyCode(16777233, 0).withIconAndTooltip(
        AppIcons.getDelete(), DeleteMessages.getDeleteTitle(), DeleteMessages.getDeleteDescription()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY, ItemKind.FILE
        });
    this.addAction(menu, ActionIds.createDirectory, CreateDirectoryStrings.getLocalizedTitle()).withKeyCode(16777232, 0).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY
        });
    menu.addSeparator();
    this.addAction(menu, ActionIds.rename, CopyMoveStrings.getRenameLabelHtml()).withKeyCode(16777227, 0).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY, ItemKind.FILE
        });
    // move and smartMove below share key code 16777231. move uses modifier 0 and smartMove uses
    // Accelerators.getDefaultModifier(), and smartMove is tagged FILE only.
    this.addAction(menu, ActionIds.move, CopyMoveStrings.getMoveLabelHtml()).withKeyCode(16777231, 0).withIconAndTooltip(
        AppIcons.getMove(), CopyMoveStrings.getMoveLabel(), CopyMoveStrings.getMoveDescription()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY, ItemKind.FILE
        });
    this.addAction(menu, ActionIds.smartMove, MoveDetectionTexts.getTitle()).withKeyCode(16777231, Accelerators.getDefaultModifier()).withContexts(
        new ItemKind[] {
            ItemKind.FILE
        });
    menu.addSeparator();
    this.addAction(menu, ActionIds.copy, CopyMoveStrings.getCopyLabelHtml()).withKeyCode(16777230, 0).withIconAndTooltip(
        AppIcons.getCopy(), CopyMoveStrings.getCopyLabel(), CopyMoveStrings.getCopyDescription()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY, ItemKind.FILE
        });
    this.addAction(menu, ActionIds.copyUrlWc, CopyDialogStrings.copyFromRepositoryTitle()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY, ItemKind.FILE
        });
    this.addAction(menu, ActionIds.copyWcUrl, CopyDialogStrings.copyToRepositoryTitle()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY
        });
    // With no withContexts call, copyUrlUrl belongs to none of the ItemKind sets.
    this.addAction(menu, ActionIds.copyUrlUrl, CopyDialogStrings.copyWithinRepositoryTitle());
    menu.addSeparator();
    this.addAction(menu, ActionIds.revert, RevertStrings.getTitle()).withKeyCode('Z', Accelerators.primaryModifier).withIconAndTooltip(
        AppIcons.getRevert(), RevertStrings.getLabel(), RevertStrings.getDescription()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY, ItemKind.CHANGESET, ItemKind.FILE
        });
    this.addAction(menu, ActionIds.resolve, ResolveTexts.getMarkResolvedTitle()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY, ItemKind.FILE
        });
    this.addAction(menu, ActionIds.markReplaced, MarkReplacedStrings.getActionName()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY, ItemKind.FILE
        });
    menu.addSeparator();
    this.addAction(menu, ActionIds.cleanup, CleanUpMessages.getTitle()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY
        });
    this.addAction(menu, ActionIds.repair, CaseFixMessages.getLocalizedName()).withIconAndTooltip(AppIcons.getRepair(), CaseFixMessages.getPlainName(), CaseFixMessages.getDescription()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY, ItemKind.FILE
        });
    return menu;
  }
  /**
   * Only changesetMoveToOther is tagged with DIRECTORY and FILE as well as CHANGESET. Move up,
   * move down, delete and properties apply to CHANGESET alone.
   */
  private MenuStructure buildChangesetMenu() {
    MenuStructure menu = new MenuStructure(MenuTitles.getChangesetTitle());
    // Bound to 'H' with the literal mask 0x40000 rather than Accelerators.primaryModifier.
    this.addAction(menu, ActionIds.changesetMoveToOther, ChangeSetStrings.moveToChangeSetTitle()).withKeyCode('H', 0x40000).withContexts(
        new ItemKind[] {
            ItemKind.CHANGESET, ItemKind.DIRECTORY, ItemKind.FILE
        });
    menu.addSeparator();
    this.addAction(menu, ActionIds.changesetMoveUp, ChangeSetStrings.moveUpLabel()).withContexts(
        new ItemKind[] {
            ItemKind.CHANGESET
        });
    this.addAction(menu, ActionIds.changesetMoveDown, ChangeSetStrings.moveDownLabel()).withContexts(
        new ItemKind[] {
            ItemKind.CHANGESET
        });
    menu.addSeparator();
    this.addAction(menu, ActionIds.changesetDelete, ChangeSetStrings.deleteTitle()).withContexts(
        new ItemKind[] {
            ItemKind.CHANGESET
        });
    menu.addSeparator();
    this.addAction(menu, ActionIds.changesetProperties, ChangeSetStrings.editPropertiesTitle()).withContexts(
        new ItemKind[] {
            ItemKind.CHANGESET
        });
    return menu;
  }
  /**
   * Tag and branch creation apply to DIRECTORY only and are bound to 'T' and 'B' with
   * primaryModifier. The tag browser and layout entries carry no contexts or keys.
   */
  private MenuStructure buildHistoryMenu() {
    MenuStructure menu = new MenuStructure(MenuTitles.getHistoryTitle());
    this.addAction(menu, ActionIds.tagAddTag, AddTagStrings.getLocalizedTitle()).withKeyCode('T', Accelerators.primaryModifier).withIconAndTooltip(AppIcons.getTag(),
        AddTagStrings.getAddTagTitle(), AddTagStrings.getAddTagDescription()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY
        });
    this.addAction(menu, ActionIds.tagAddBranch, AddTagStrings.getLocalizedBranchTitle()).withKeyCode('B', Accelerators.primaryModifier).withIconAndTooltip(AppIcons.getBranch(),
        AddTagStrings.getAddBranchTitle(), AddTagStrings.getAddBranchDescription()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY
        });
    menu.addSeparator();
    this.addAction(menu, ActionIds.tagBrowser, TagBrowserStrings.getHelpText());
    menu.addSeparator();
    this.addAction(menu, ActionIds.tagLayoutConfigure, TagBranchLayoutStrings.getConfigureLayoutButton());
    return menu;
  }
  /**
   * Groups open/compare, log/graph/annotate, diff, export/conflict solver and remote-state
   * entries. The compare-with-head, previous and revision variants apply to FILE only.
   */
  private MenuStructure buildRevisionMenu() {
    MenuStructure menu = new MenuStructure(MenuTitles.getRevisionTitle());
    this.addAction(menu, ActionIds.open, WarningMessages.openLabel()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY, ItemKind.FILE, ItemKind.CHANGESET
        });
    this.addAction(menu, ActionIds.repositoryOpenEntry, WindowActions.getOpenInBrowserLabel()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY, ItemKind.FILE
        });
    // The first key pair is 0, 0, so only the second pair carries a key: 'M' with 0x40000. The
    // Help Topics entry uses the same shape.
    this.addAction(menu, ActionIds.compare, CompareActionStrings.getName()).withKeyStrokePair(0, 0,
        'M', 0x40000).withIconAndTooltip(AppIcons.getCompare(), CompareActionStrings.getDescription(),
        CompareActionStrings.getLabel()).withContexts(new ItemKind[] {
        ItemKind.DIRECTORY, ItemKind.CHANGESET, ItemKind.FILE});
    this.addAction(menu, ActionIds.compareWithHead, CompareActionStrings.getCompareWithHeadLabel()).withContexts(
        new ItemKind[] {
            ItemKind.FILE
        });
    this.addAction(menu, ActionIds.compareWithPrevious, CompareActionStrings.getCompareWithPreviousLabel()).withContexts(
        new ItemKind[] {
            ItemKind.FILE
        });
    // 'M' recurs across the compare entries with different modifiers: 0x40000 here in compare,
    // 4456448 and 0x50000 in compareWithRevision, and primaryModifier ORed with 0x20000 in
    // compareTwoFiles.
    this.addAction(menu, ActionIds.compareWithRevision, CompareActionStrings.getCompareWithRevisionLabel()).withKeyStrokePair('M', 4456448,
        'M', 0x50000).withContexts(
        new ItemKind[] {
            ItemKind.FILE
        });
    this.addAction(menu, ActionIds.compareTwoFiles, CompareActionStrings.getCompareTwoFilesLabel()).withKeyCode('M', Accelerators.primaryModifier
        | 0x20000).withContexts(new ItemKind[] {
        ItemKind.FILE});
    // compareTwoUrls and diffUrls carry no contexts, so neither one appears in any ItemKind set.
    this.addAction(menu, ActionIds.compareTwoUrls, CompareTwoUrlsStrings.getTitle());
    menu.addSeparator();
    this.addAction(menu, ActionIds.log, LogTexts.getLogTitle()).withKeyCode('L', Accelerators.primaryModifier).withIconAndTooltip(AppIcons.getLog(),
        LogTexts.getLogKeyword(), LogTexts.getLogDescription()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY, ItemKind.CHANGESET, ItemKind.FILE
        });
    this.addAction(menu, ActionIds.revisionGraph, RevisionGraphStrings.getGraphTitle()).withIconAndTooltip(AppIcons.getRevisionGraph(), RevisionGraphStrings.getGraphLabel(),
        RevisionGraphStrings.getGraphDescription()).withContexts(new ItemKind[] {
        ItemKind.DIRECTORY, ItemKind.FILE});
    this.addAction(menu, ActionIds.annotate, AnnotateStrings.getMnemonicName()).withIconAndTooltip(
        AppIcons.getAnnotate(), AnnotateStrings.getName(), AnnotateStrings.getDescription()).withContexts(
        new ItemKind[] {
            ItemKind.FILE
        });
    menu.addSeparator();
    this.addAction(menu, ActionIds.diffLocal, DiffStrings.getDiffLocalTitle()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY
        });
    this.addAction(menu, ActionIds.diffUrls, DiffStrings.getDiffUrlsTitle());
    menu.addSeparator();
    this.addAction(menu, ActionIds.exportBackup, ExportBackupMessages.getExportBackupTitle()).withKeyCode('E', Accelerators.primaryModifier).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY, ItemKind.FILE
        });
    // The label wraps ConflictSolverTitles.defaultTitle() in DialogMessages.withEllipsis, as the
    // customize entry does with a literal word.
    this.addAction(menu, ActionIds.conflictSolver, DialogMessages.withEllipsis(ConflictSolverTitles.defaultTitle())).withKeyCode('S', Accelerators.primaryModifier).withContexts(
        new ItemKind[] {
            ItemKind.FILE
        });
    menu.addSeparator();
    // Uses 'R' with primaryModifier plus 0x20000, while the Window menu's refresh uses 'R' with
    // primaryModifier alone.
    this.addAction(menu, ActionIds.remoteStateRefresh, RefreshStrings.getRemoteRefreshLabel()).withKeyCode('R', Accelerators.primaryModifier
        | 0x20000).withIconAndTooltip(AppIcons.getStatus(), RefreshStrings.getRemoteRefShortLabel(), RefreshStrings.getRemoteRefreshDescription()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY, ItemKind.FILE
        });
    this.addAction(menu, ActionIds.remoteStateClear, RefreshStrings.getClearRemoteStateLabel());
    return menu;
  }
  /**
   * The view filters bind the keys '0' through '5' with primaryModifier. WindowHost then appends
   * its own items after them, at the end of this menu.
   */
  private MenuStructure buildWindowMenu() {
    MenuStructure menu = new MenuStructure(MenuTitles.getWindowTitle());
    this.addAction(menu, ActionIds.viewTableColumns, FilesViewTexts.getTableColumnsMenuLabel());
    menu.addSeparator();
    this.addAction(menu, ActionIds.refresh, RefreshStrings.getRefreshAction()).withKeyCode('R', Accelerators.primaryModifier).withIconAndTooltip(
        AppIcons.getRefresh(), RefreshStrings.getRefreshTitle(), RefreshStrings.getRefreshDescription()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY, ItemKind.FILE
        });
    menu.addSeparator();
    // viewRecursive is tagged DIRECTORY and FILE. The five filters after it, from '1' to '5', are
    // tagged FILE only.
    this.addAction(menu, ActionIds.viewRecursive, FilesViewTexts.getSubdirectoriesLabel()).withKeyCode('0', Accelerators.primaryModifier).withIcon(
        AppIcons.getSmallViewRecursive(), FilesViewTexts.getSubdirectoriesDescription()).withContexts(new ItemKind[] {
        ItemKind.DIRECTORY, ItemKind.FILE});
    menu.addSeparator();
    this.addAction(menu, ActionIds.viewUnchanged, FilesViewTexts.getUnchangedLabel()).withKeyCode('1', Accelerators.primaryModifier).withIcon(
        AppIcons.getSmallViewUnchanged(),
        FilesViewTexts.getUnchangedDescription()).withContexts(new ItemKind[] {
        ItemKind.FILE});
    this.addAction(menu, ActionIds.viewUnversioned, FilesViewTexts.getUnversionedLabel()).withKeyCode('2', Accelerators.primaryModifier).withIcon(
        AppIcons.getSmallViewUnversioned(),
        FilesViewTexts.getUnversionedDescription()).withContexts(new ItemKind[] {
        ItemKind.FILE});
    this.addAction(menu, ActionIds.viewIgnored, FilesViewTexts.getIgnoredLabel()).withKeyCode('3', Accelerators.primaryModifier).withIcon(
        AppIcons.getSmallViewIgnored(),
        FilesViewTexts.getIgnoredDescription()).withContexts(new ItemKind[] {
        ItemKind.FILE});
    this.addAction(menu, ActionIds.viewAssignedToChangeset, FilesViewTexts.getChangeSetFilesLabel()).withKeyCode('4', Accelerators.primaryModifier).withIcon(
        AppIcons.getSmallViewAssignedToChangeset(),
        FilesViewTexts.getChangeSetFilesDescription()).withContexts(new ItemKind[] {
        ItemKind.FILE});
    this.addAction(menu, ActionIds.viewRemoteChanged, FilesViewTexts.getRemoteChangedLabel()).withKeyCode('5', Accelerators.primaryModifier).withIcon(
        AppIcons.getSmallViewRemoteChanged(),
        FilesViewTexts.getRemoteChangedDescription()).withContexts(new ItemKind[] {
        ItemKind.FILE});
    // Receives menuLabels as well, the same instance every addAction call writes to. Its items are
    // added after the filter entries.
    WindowHost.addWindowMenuItems(menu, this.menuLabels);
    return menu;
  }
  /**
   * Builds the menu titled by MenuTitles.getPropertiesTitle(). The edit and set entries apply to
   * all three kinds, the MIME, EOL, keyword and executable entries to FILE, and externals, ignore
   * and bugtraq to DIRECTORY.
   */
  private MenuStructure buildCompareMenu() {
    MenuStructure menu = new MenuStructure(MenuTitles.getPropertiesTitle());
    this.addAction(menu, ActionIds.propertiesEdit, PropertyDialogStrings.getEditPropertiesLabel()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY, ItemKind.FILE, ItemKind.CHANGESET
        });
    this.addAction(menu, ActionIds.propertiesSet, PropertyDialogStrings.getSetOrDeletePropertyTitle()).withContexts(
        new ItemKind[] {
            ItemKind.FILE, ItemKind.DIRECTORY, ItemKind.CHANGESET
        });
    menu.addSeparator();
    this.addAction(menu, ActionIds.propertiesChangeMimeType, MimeTypeStrings.mimeTypeTitle()).withContexts(
        new ItemKind[] {
            ItemKind.FILE
        });
    this.addAction(menu, ActionIds.propertiesEolStyle, EolStyleStrings.getPropertyName()).withContexts(
        new ItemKind[] {
            ItemKind.FILE
        });
    this.addAction(menu, ActionIds.propertiesKeywordSubstitution, KeywordStrings.getKeywordSubstitutionTitle()).withContexts(
        new ItemKind[] {
            ItemKind.FILE
        });
    this.addAction(menu, ActionIds.propertiesExecutableProperty, ExecutableStrings.getPropertyName()).withContexts(
        new ItemKind[] {
            ItemKind.FILE
        });
    menu.addSeparator();
    this.addAction(menu, ActionIds.propertiesExternalsEdit, ExternalsLabels.getExternalsTitle()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY
        });
    this.addAction(menu, ActionIds.propertiesIgnoreEdit, IgnoreTexts.ignorePatternsTitle()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY
        });
    this.addAction(menu, ActionIds.propertiesBugtraqEdit, BugtraqStrings.getPropertiesName()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY
        });
    // mergeinfo is tagged FILE and DIRECTORY but not CHANGESET, unlike the two general property
    // entries at the top.
    this.addAction(menu, ActionIds.propertiesMergeinfoEdit, MergeInfoTexts.getMergeInfoTitle()).withContexts(
        new ItemKind[] {
            ItemKind.FILE, ItemKind.DIRECTORY
        });
    return menu;
  }
  /**
   * Builds the menu titled by MenuTitles.getLocksTitle(). locksRefresh applies to DIRECTORY and
   * FILE, and every other lock entry to FILE only.
   */
  private MenuStructure buildEditMenu() {
    MenuStructure menu = new MenuStructure(MenuTitles.getLocksTitle());
    this.addAction(menu, ActionIds.locksRefresh, LockStrings.getRefreshLabel()).withContexts(
        new ItemKind[] {
            ItemKind.DIRECTORY, ItemKind.FILE
        });
    menu.addSeparator();
    this.addAction(menu, ActionIds.locksLock, LockStrings.getLockButtonText()).withIconAndTooltip(
        AppIcons.getLock(), LockStrings.getLockDescription(),
        LockStrings.getLockName()).withContexts(new ItemKind[] {
        ItemKind.FILE});
    this.addAction(menu, ActionIds.locksUnlock, LockStrings.getUnlockButtonText()).withIconAndTooltip(
        AppIcons.getUnlock(), LockStrings.getUnlockDescription(),
        LockStrings.getUnlockName()).withContexts(new ItemKind[] {
        ItemKind.FILE});
    menu.addSeparator();
    this.addAction(menu, ActionIds.locksInfo, LockStrings.getShowInfoLabel()).withContexts(
        new ItemKind[] {
            ItemKind.FILE
        });
    this.addAction(menu, ActionIds.locksChangeNeedsLock, LockStrings.getChangeNeedsLockName()).withContexts(
        new ItemKind[] {
            ItemKind.FILE
        });
    return menu;
  }
  /**
   * The title, labels and tooltips here are partly literal strings rather than coming from
   * MenuTitles. No entry carries contexts, so none shows up in the ItemKind sets.
   */
  private MenuStructure buildChangesMenu() {
    MenuStructure menu = new MenuStructure("Changes");
    this.addAction(menu, ActionIds.windowChangesRefresh, "Reload").withIcon(CompareImages.getRefreshImage(),
        "Reload the previewed file contents.");
    menu.addSeparator();
    // Previous and next share the same modifier values, 0x400000 and 0x10000, and differ only in
    // key code: 16777217 for previous and 16777218 for next.
    this.addAction(menu, ActionIds.windowChangesPrevious, "Previous Change").withKeyStrokePair(16777217, 0x400000,
        16777217, 0x10000).withIcon(CompareImages.getPreviousImage(), "Show previous change.");
    this.addAction(menu, ActionIds.windowChangesNext, "Next Change").withKeyStrokePair(16777218, 0x400000,
        16777218, 0x10000).withIcon(CompareImages.getNextImage(), "Show next change.");
    menu.addSeparator();
    this.addAction(menu, ActionIds.windowChangesShowCurrentLines, ResourceKeys.getShowCurrentLinesLabel());
    menu.addSeparator();
    this.addAction(menu, ActionIds.windowChangesIgnoreWhitespaces, CompareOptionLabels.ignoreWhitespaceTitle());
    this.addAction(menu, ActionIds.windowChangesIgnoreCaseChanges, CompareOptionLabels.ignoreCaseTitle());
    this.addAction(menu, ActionIds.windowChangesSetSyntax, SettingsLabels.getSyntaxLanguageTitle());
    this.addAction(menu, ActionIds.windowChangesSettings, SettingsLabels.getLocalizedSettingsTitle());
    return menu;
  }
  /**
   * Has a literal title. The layout choices come from TransactionLayouts between two separators,
   * and no entry here carries contexts.
   */
  private MenuStructure buildTransactionsMenu() {
    MenuStructure menu = new MenuStructure("Transactions");
    this.addAction(menu, ActionIds.windowsTransactionRefresh, TransactionLabels.getRefreshLabel()).withIcon(
        CompareImages.getRefreshImage(), TransactionLabels.getRefreshDescription());
    menu.addSeparator();
    // Bound to the space key with modifier 0. It is the only key binding in this menu.
    this.addAction(menu, ActionIds.windowsTransactionMarkAsKnown, TransactionLabels.getMarkAsReadLabel()).withKeyCode(' ', 0);
    this.addAction(menu, ActionIds.windowsTransactionMarkAllAsKnown, TransactionLabels.getMarkAllAsReadLabel()).withIcon(
        AppIcons.getTransactionMarkAsReadSmall(),
        TransactionLabels.getMarkAllDescription());
    menu.addSeparator();
    // The same WatchedUrlsTexts label serves as both the menu text and the tooltip.
    this.addAction(menu, ActionIds.windowsTransactionShowTags, WatchedUrlsTexts.getShowBranchesAndTagsLabel()).withIcon(
        AppIcons.getTransactionShowTagsBranches(),
        WatchedUrlsTexts.getShowBranchesAndTagsLabel());
    this.addAction(menu, ActionIds.windowsTransactionShowAdditionalLocations, WatchedUrlsTexts.getShowAdditionalWatchedUrlsLabel());
    menu.addSeparator();
    // Receives the shared menuLabels as well, so the entries it adds sit between the surrounding
    // separators.
    TransactionLayouts.addLayoutChoices(menu, this.menuLabels);
    menu.addSeparator();
    this.addAction(menu, ActionIds.windowsTransactionMerge, TransactionLabels.getMergeLabel());
    this.addAction(menu, ActionIds.windowsTransactionUpdate, TransactionLabels.getUpdateLabel());
    this.addAction(menu, ActionIds.windowsTransactionRollback, TransactionLabels.getRollbackLabel());
    this.addAction(menu, ActionIds.windowsTransactionSetCommitMessage, ActionLabels.getChangeCommitMessageLabel());
    menu.addSeparator();
    this.addAction(menu, ActionIds.windowsTransactionConfigure, WatchedUrlsTexts.getConfigureWatchedUrlsMenuLabel());
    this.addAction(menu, ActionIds.windowsTransactionSettings, WatchedUrlsTexts.getSettingsMenuLabel());
    return menu;
  }
  /**
   * Its only entry is the custom id "tools" defined in the constructor; both strings have to stay
   * identical.
   */
  private MenuStructure buildToolsMenu() {
    MenuStructure menu = new MenuStructure(MenuTitles.getToolsTitle());
    menu.addCustomItem("tools");
    return menu;
  }
  /**
   * Holds window toggles, view maximize and hide, activation of the five windows, and the
   * perspectives. It ends with the "windows" custom item defined in the constructor.
   */
  private MenuStructure buildViewsMenu() {
    MenuStructure menu = new MenuStructure(MenuTitles.getViewsTitle());
    this.addAction(menu, MenuActionIds.toolbars, MenuTitles.getToolbarsTitle()).withKeyCode('N', Accelerators.primaryModifier);
    this.addAction(menu, MenuActionIds.perspectives, WindowActions.getPerspectivesAction());
    this.addAction(menu, MenuActionIds.transactions, TransactionWindowLabels.getShowActionTitle());
    WindowHost.addViewsMenuItems(menu, this.menuLabels);
    // The builder from addAction is passed straight to install instead of being chained. These two
    // entries therefore get no key stroke or icon here.
    MaximizeViewAction.install(this.addAction(menu, ActionIds.windowsMaximizeRestore, "Maximize View"));
    HideViewAction.install(this.addAction(menu, ActionIds.windowsHideView, "Hide View"));
    menu.addSeparator();
    // Each activation entry pairs its digit with 4325376 and with 0x60000. The perspective entries
    // below reuse '1' and '2' with 4259840 and 0x50000, so the modifiers keep them distinct.
    this.addAction(menu, ActionIds.windowsDirectoriesActivate, "Directories").withKeyStrokePair('1', 4325376, '1', 0x60000);
    this.addAction(menu, ActionIds.windowsFilesActivate, "Files").withKeyStrokePair('2', 4325376,
        '2', 0x60000);
    this.addAction(menu, ActionIds.windowsOutputActivate, "Output").withKeyStrokePair('3', 4325376,
        '3', 0x60000);
    this.addAction(menu, ActionIds.windowsChangesActivate, "Changes").withKeyStrokePair('4', 4325376,
        '4', 0x60000);
    this.addAction(menu, ActionIds.windowsTransactionsActivate, "Transactions").withKeyStrokePair('5', 4325376, '5', 0x60000);
    menu.addSeparator();
    this.addAction(menu, ActionIds.windowsPerspectiveSetMain, "Main Perspective").withKeyStrokePair('1', 4259840, '1', 0x50000).withIconAndTooltip(
        AppIcons.getPerspectiveMain(), "Main", "Switch to the 'Main' perspective.");
    this.addAction(menu, ActionIds.windowsPerspectiveSetReview, "Review Perspective").withKeyStrokePair('2', 4259840, '2', 0x50000).withIconAndTooltip(
        AppIcons.getPerspectiveReview(), "Review", "Switch to 'Review' perspective.");
    this.addAction(menu, ActionIds.windowsResetPerspective, ResetLabels.getResetText());
    menu.addSeparator();
    menu.addCustomItem("windows");
    return menu;
  }
  /**
   * The version checks reuse the labels of the update-check actions from the constructor under
   * different ActionIds. License agreement and about are added only when SystemInfo.isMac() is
   * false.
   */
  private MenuStructure buildHelpMenu() {
    MenuStructure menu = new MenuStructure(MenuTitles.getHelpTitle());
    // The first pair is zero and only the second carries a key: 16777226 with modifier 0.
    this.addAction(menu, ActionIds.helpContent, "Help Topics").withKeyStrokePair(0, 0, 16777226, 0);
    this.addAction(menu, ActionIds.helpContactSupport, ContactSupportAction.getTitle());
    menu.addSeparator();
    this.addAction(menu, ActionIds.helpCheckForNewVersion, UpdateCheckStrings.checkNewVersionLabel());
    this.addAction(menu, ActionIds.helpCheckForLatestBuild, UpdateCheckStrings.checkLatestBuildLabel());
    menu.addSeparator();
    this.addAction(menu, ActionIds.helpObfuscateLogCache, CacheMessages.getObfuscateCacheTitle());
    menu.addSeparator();
    this.addAction(menu, ActionIds.helpRegister, RegistrationTexts.registerButtonText());
    this.addAction(menu, ActionIds.helpUnregister, UnregisterActions.getUnregisterLabel());
    if (!SystemInfo.isMac()) {
      this.addAction(menu, ActionIds.licenseAgreement, LicenseAgreementAction.title);
      this.addAction(menu, ActionIds.helpAbout, AboutTexts.getAboutTitle());
    }
    return menu;
  }
  /**
   * Every label is a literal, and no entry has a key stroke or contexts. This menu is added to the
   * bar last, after Help.
   */
  private MenuStructure buildDebugMenu() {
    MenuStructure menu = new MenuStructure("Debug");
    this.addAction(menu, ActionIds.debugLogFileMonitorEvents, "Log File Monitor Events");
    this.addAction(menu, ActionIds.debugCreateThreadDumps, "Create Periodical Thread Dumps");
    menu.addSeparator();
    this.addAction(menu, ActionIds.debugCreateHeapDump, "Create Heap Dump");
    this.addAction(menu, ActionIds.debugRunGc, "Run GC");
    menu.addSeparator();
    this.addAction(menu, ActionIds.debugThrowVisibleException, "Throw Visible Exception");
    this.addAction(menu, ActionIds.debugThrowSilentException, "Throw Silent Exception");
    this.addAction(menu, ActionIds.debugAllocateMemory, "Allocate RAM");
    this.addAction(menu, ActionIds.debugEndlessOperation, "Start Endless Operation");
    return menu;
  }
}
