/*
 * Compares two repository revisions, each given by a URL and a revision in a CopyFromPair. start
 * hands the command to a ContextConsumer, while startWith executes it at once with a request and a
 * cancel token. createTopDiff and createBottomDiff build the first and second sides of the pair,
 * each backed by a temp file named after its revision, and no header updater is supplied.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.util.Objects;
import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

public final class LocalCompareCommand extends CompareCommandBase {
  private final CopyFromPair source;

  public static void start(CopyFromPair source, ContextConsumer host, ClientContext2 messagePool, DialogDisplayer owner, CompareContext gui, PathFormatter formatter, PanelFactory panelFactory, LocatorConfig search, Callbacks fileTask) {
    LocalCompareCommand command = new LocalCompareCommand(source, messagePool, owner, gui, formatter, panelFactory, search, fileTask);
    host.accept(command);
  }

  public static void startWith(CopyFromPair source, ClientContext2 messagePool, DialogDisplayer owner, CompareContext gui, PathFormatter formatter, PanelFactory panelFactory, LocatorConfig search, Callbacks fileTask, CommandRequest context, CancelToken cancel) {
    LocalCompareCommand command = new LocalCompareCommand(source, messagePool, owner, gui, formatter, panelFactory, search, fileTask);
    command.execute(context, cancel);
  }

  private LocalCompareCommand(CopyFromPair source, ClientContext2 messagePool, DialogDisplayer owner, CompareContext gui, PathFormatter formatter, PanelFactory panelFactory, LocatorConfig search, Callbacks fileTask) {
    super(buildTitles(formatter, source), gui, messagePool, panelFactory, search, fileTask, owner);

    this.source = source;
  }

  @Override
  @NotNull
  protected CompareSide createTopDiff(Context input, CommandRequest context) {
    return createDiff(input, context, source.getFirst());
  }

  @Override
  @NotNull
  protected CompareSide createBottomDiff(Context input, CommandRequest context) {
    return createDiff(input, context, source.getSecond());
  }

  @Override
  protected SideUpdater createHeader(EncodingHandler container) {
    return null;
  }

  @SneakyThrows
  @NotNull
  private CompareSide createDiff(Context input, CommandRequest context, CopyFrom revisionPath) {
    File local;
    try {
      // The temp file name carries the revision, for example "r42", plus the item's name. Any
      // IOException is wrapped in an unchecked TalvaTraException.
      local = TempFiles.createTempFile("compare", "r" + revisionPath.getRevision(), revisionPath.getUrl().getName());
    }
    catch (IOException e) {
      throw new TalvaTraException(e);
    }

    return createDiffFromFile(revisionPath, local, true, input, context);
  }

  /**
   * Builds the window title and the side labels before the base constructor runs, which is why it
   * must be static. Labels are bare item names, while titles add the revision, so the same file at
   * 10 and 12 gives "Foo.java (10)" and "Foo.java (12)". When the URLs differ, each title also
   * gets " - " and its formatted URL. The long title is always the formatted second URL.
   */
  private static DiffDescriptor buildTitles(PathFormatter formatter, CopyFromPair source) {
    CopyFrom fromRev = source.getFirst();
    CopyFrom toRev = source.getSecond();

    String longTitle = formatter.format(toRev.getUrl());

    String firstLabel = fromRev.getUrl().getName();
    String secondLabel = toRev.getUrl().getName();

    StringBuilder firstTitle = new StringBuilder();
    StringBuilder secondTitle = new StringBuilder();

    firstTitle.append(fromRev.getUrl().getName());
    secondTitle.append(toRev.getUrl().getName());

    firstTitle.append(revisionSuffix(fromRev));
    secondTitle.append(revisionSuffix(toRev));

    RepoUrl firstUrl = fromRev.getUrl();
    RepoUrl secondUrl = toRev.getUrl();

    if (!Objects.equals(firstUrl, secondUrl)) {
      if (firstUrl != null) {
        firstTitle.append(" - ").append(formatter.format(firstUrl));
      }
      if (secondUrl != null) {
        secondTitle.append(" - ").append(formatter.format(secondUrl));
      }
    }

    return new DiffDescriptor(longTitle, firstLabel, secondLabel, firstTitle.toString(), secondTitle.toString());
  }

  private static String revisionSuffix(CopyFrom fromRev) {
    return " (" + fromRev.getRevision() + ")";
  }

}
