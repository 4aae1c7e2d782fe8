/*
 * Keeps registered shell commands in registration order and turns them into the tab-separated menu
 * lines returned for get-commands. Each command's ExecutionMode for the selection decides whether
 * it is skipped, disabled, enabled, or also listed as quick; groups appear in the order their
 * first command was registered. The listing always ends with a one-entry launch group whose
 * open-frame entry depends on the selection.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CommandRegistry
{
  /**
   * Registration order; commandsById holds the entries under the same ids.
   */
  private final List commandIds;
  private final Map commandsById;
  private final ProjectList repositoryRoot;

  public CommandRegistry(ProjectList repositoryRoot)
  {
    this.commandIds = new ArrayList();
    this.commandsById = new HashMap();
    this.repositoryRoot = repositoryRoot;
  }

  public void register(String commandId, Command command, String displayCommand, String categoryDisplay)
  {
    commandIds.add(commandId);
    commandsById.put(commandId, new CommandEntry(command, commandId, displayCommand, categoryDisplay));
  }

  /**
   * Emits an optional quick-commands block, a header counting the groups plus the launch group,
   * each group's header and "id, label, enabled" lines, then the launch group. E.g. A QUICK and B
   * NO in group Edit, C SKIP: quick-commands 1, A true; group 2 talvatra; group 2 edit Edit; A
   * true; B false; group 1 launch; open-frame.
   */
  public List buildCommandList(FileStatusCache fileStatusCache)
  {
    final List quickCommands = new ArrayList();
    final Set enabledIds = new HashSet();
    final List groupOrder = new ArrayList();
    final Map groupedCommands = new HashMap();

    for (Iterator iterator = commandIds.iterator(); iterator.hasNext();)
    {
      final String commandId = (String)iterator.next();
      final CommandEntry commandEntry = (CommandEntry)commandsById.get(commandId);
      Log2.requireNonNull(commandEntry);
      final ExecutionMode state = commandEntry.getCommand().getState(fileStatusCache);
      if (state == ExecutionMode.SKIP)
      {
        continue;
      }

      if (state != ExecutionMode.NO)
      {
        // Enabled state is looked up by entry identity, since CommandEntry does not override
        // equals.
        enabledIds.add(commandEntry);
      }

      final String groupLabel = commandEntry.getGroup();
      if (!groupOrder.contains(groupLabel))
      {
        groupOrder.add(groupLabel);
      }

      List groupCommands = (List)groupedCommands.get(groupLabel);
      if (groupCommands == null)
      {
        groupCommands = new ArrayList();
        groupedCommands.put(groupLabel, groupCommands);
      }
      groupCommands.add(commandEntry);

      if (state == ExecutionMode.QUICK)
      {
        quickCommands.add(commandEntry);
      }
    }

    final List result = new ArrayList();
    // A file-only selection that is exactly a project root also gets an Open Project quick entry,
    // counted in the block header.
    final boolean addOpenProject = fileStatusCache.isFileOnly() && isInWorkingCopy(repositoryRoot, fileStatusCache.getSingleFile());
    final int quickCommandCount = quickCommands.size() + (addOpenProject ? 1 : 0);
    if (quickCommandCount > 0)
    {
      result.add("quick-commands\t" + quickCommandCount);
      for (Iterator it = quickCommands.iterator(); it.hasNext();)
      {
        final CommandEntry elem = (CommandEntry)it.next();
        result.add(elem.getId() + "\t" + elem.getLabel() + "\t" + true);
      }
      if (addOpenProject)
      {
        addOpenProjectEntry(result);
      }
    }

    result.add("group\t" + (groupOrder.size() + 1) + "\t" + "talvatra" + "\t" + "TalvaTra");

    for (Iterator iterator2 = groupOrder.iterator(); iterator2.hasNext();)
    {
      final String groupId = (String)iterator2.next();
      final List groupCommands = (List)groupedCommands.get(groupId);

      Log2.assertTrue(groupCommands.size() >= 1);
      result.add("group\t" + groupCommands.size() + "\t" + groupId.toLowerCase() + "\t" + groupId);

      for (Iterator iterator3 = groupCommands.iterator(); iterator3.hasNext();)
      {
        final CommandEntry elem = (CommandEntry)iterator3.next();
        result.add(elem.getId() + "\t" + elem.getLabel() + "\t" + enabledIds.contains(elem));
      }
    }

    result.add("group\t1\tlaunch\tLaunch");
    if (shouldOpenFrame(fileStatusCache))
    {
      addOpenProjectEntry(result);
    }
    else
    {
      result.add("open-frame" + "\t" + "Open TalvaTra" + "\t" + true);
    }
    return result;
  }

  /**
   * Returns null for an unregistered id.
   */
  public Command findCommand(String commandId)
  {
    final CommandEntry entry = (CommandEntry)commandsById.get(commandId);
    return entry != null ? entry.getCommand() : null;
  }

  /**
   * True for a selection that is not file-only or a versioned single file, which then gets Open
   * Project; otherwise the launch entry reads Open TalvaTra.
   */
  private boolean shouldOpenFrame(FileStatusCache fileStatusCache)
  {
    if (!fileStatusCache.isFileOnly())
    {
      return true;
    }

    final File file = fileStatusCache.getSingleFile();
    return file != null && fileStatusCache.getFileState(file.getAbsoluteFile()).isVersioned();
  }

  private static void addOpenProjectEntry(List result)
  {
    result.add("open-frame\tOpen Project\ttrue");
  }

  /**
   * True only when the file is one of its project's root files; a null file or no project gives
   * false.
   */
  private static boolean isInWorkingCopy(ProjectList repositoryRoot, File file)
  {
    if (file == null)
    {
      return false;
    }

    final Project cache = ProjectLookup.findProjectFor(repositoryRoot, file);
    if (cache == null)
    {
      return false;
    }

    return cache.getRoots().getFiles().contains(file);
  }
}
