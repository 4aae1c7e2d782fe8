package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.miratra.app.gui.Named;

import org.apache.subversion.javahl.SubversionException;

public final class ObfuscateLogCacheAction extends BaseActionHandler
{
  private static final Logger2 logger = Loggers.getLogger("talvatra.actions.obfuscateLogCache");
  final RepositoryLogCache svnClient;
  final ActionContext selectionContext;

  public ObfuscateLogCacheAction(final ActionState state, final RepositoryLogCache svnClient, final ActionContext selectionContext)
  {
    super(state);
    if (state == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    if (svnClient == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    }
    if (selectionContext == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));
    }
    this.svnClient = svnClient;
    this.selectionContext = selectionContext;
    this.initialize();
  }

  protected void obfuscate(final ActionState state)
  {
    if (state == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    final DialogDisplayer displayer = this.selectionContext.getSettings();
    // Raw list of BranchEntry. Example: two caches with two URLs and one URL give three entries,
    // each pairing a URL with its cache.
    final List list = new ArrayList();
    try
    {
      for (final SvnLogCache cache : (List<SvnLogCache>)this.svnClient.getEntries())
      {
        for (final RepoUrl url : (List<RepoUrl>)cache.getUrls())
        {
          list.add(new BranchEntry(url, cache));
        }
      }
    }
    catch (SubversionException e)
    {
      // A failure while listing caches or their URLs is reported and no dialog opens; entries
      // gathered so far are dropped.
      ExceptionReporter.reportSvnErrorQuietly(e, displayer, ObfuscateLogCacheAction.logger);
      return;
    }
    // The empty case has to be handled here because the dialog asserts a non-empty list.
    if (list.isEmpty())
    {
      Dialogs.showDialog(CacheMessages.getObfuscateCacheTitle(), CacheMessages.getNoCachesMessage(), null, false, displayer);
      return;
    }
    Collections.sort(list, Named.ORDER);
    // When findBranchEntry gives null, the dialog selects the first entry of the sorted list.
    final ObfuscateLogCacheDialog dialog = new ObfuscateLogCacheDialog(list, RebuildLogCacheAction.findBranchEntry(list, this.selectionContext), displayer);
    dialog.show(new ObfuscateLogCacheRunnable(this, dialog, displayer));
  }

  @Override
  protected void execute(final Object o)
  {
    if (o == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    this.obfuscate((ActionState)o);
  }
}
