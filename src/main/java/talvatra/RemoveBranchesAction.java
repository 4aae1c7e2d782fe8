/*
 * Removes the selected branches and tags. accepts allows only a non-empty selection that contains
 * no top-level branch and no node already marked removed. execute builds a default commit message
 * that names the items, then shows a commit message dialog; RemoveTask handles confirmation using
 * the collected URLs. The fields model, repository, executor and progress are package-visible so
 * that task can read them.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RemoveBranchesAction extends ActionBase {
  final TagBrowserModel2 model;
  final RepositoryContext2 repository;
  final ContextConsumer executor;
  final DialogDisplayer progress;
  private final MessageEditorFactory dialogParent;

  public RemoveBranchesAction(@NotNull TagBrowserModel2 model, @NotNull TagListModel viewModel, @NotNull RepositoryContext2 repository, @NotNull MessageEditorFactory dialogParent, @NotNull ContextConsumer executor, @NotNull DialogDisplayer progress) {
    super(viewModel);
    this.model = model;
    this.repository = repository;
    this.dialogParent = dialogParent;
    this.executor = executor;
    this.progress = progress;
    setText(DialogMessages.withEllipsis("Remove"));

    updateEnabled();
  }

  protected boolean canRemove(@NotNull TagListModel tagListModel) {
    //noinspection ConstantConditions
    List<BrowserNode2> items = tagListModel.getItems();
    if (items.isEmpty()) {
      return false;
    }
    for (BrowserNode2 item : items) {
      // A top-level branch cannot be removed, and a non-null revision means the node is already
      // removed, so either one disables the whole action.
      if ((item instanceof BranchNode) && (((BranchNode)item).isTopLevel())) {
        return false;
      }
      if (item.getRevision() != null) {
        return false;
      }
    }
    return true;
  }

  protected void confirmRemove(@NotNull TagListModel tagListModel) {
    //noinspection ConstantConditions
    List<BrowserNode2> items = tagListModel.getItems();
    List<RepoUrl> urls = new ArrayList<RepoUrl>();
    List<String> branches = new ArrayList<String>();
    List<String> tags = new ArrayList<String>();
    for (BrowserNode2 item : items) {
      urls.add(item.getLocation().getUrl());
      // Any node that is not a TagReference is counted as a branch.
      if ((item instanceof TagReference)) {
        tags.add(item.getName());
      } else {
        branches.add(item.getName());
      }
    }
    StringBuilder builder = new StringBuilder();
    builder.append("Removed ");
    // Example: branches [b] and tags [t2, t1] give "Removed branch b and tags t1, t2". Tags [t1,
    // t2] alone give "Removed tags t1 and t2".
    if (branches.size() > 0) {
      builder.append(joinNames("branch", "branches", branches, tags.isEmpty()));
    }
    if (tags.size() > 0) {
      if (branches.size() > 0) {
        builder.append(" and ");
      }
      builder.append(joinNames("tag", "tags", tags, branches.isEmpty()));
    }
    CommitMessagePanel dialog = new CommitMessagePanel("Remove", "Remove", "Remove from repository",
            "Provide the commit message for removing from repository.", null, builder.toString(), this.dialogParent, this.progress);
    dialog.show(new RemoveTask(this, urls, dialog));
  }

  /**
   * When first is true, the last name is joined with " and "; otherwise only commas are used, so
   * the " and " between the branch and tag parts is not repeated. The caller's list is sorted in
   * place.
   */
  private static String joinNames(String singular, String plural, List<String> names, boolean first) {
    if (names.isEmpty()) {
      return "";
    }
    if (names.size() == 1) {
      return singular + " " + names.get(0);
    }
    Collections.sort(names);
    Iterator<String> iterator = names.iterator();
    StringBuilder result = new StringBuilder();
    result.append(plural).append(" ").append(iterator.next());
    while (iterator.hasNext()) {
      String name = iterator.next();
      if (iterator.hasNext() || !first) {
        result.append(", ");
      } else {
        result.append(" and ");
      }
      result.append(name);
    }
    return result.toString();
  }

  @Override
  protected void execute(@NotNull Object items) {
    //noinspection ConstantConditions
    confirmRemove((TagListModel)items);
  }

  @Override
  protected boolean accepts(@NotNull Object items) {
    //noinspection ConstantConditions
    return canRemove((TagListModel)items);
  }
}
