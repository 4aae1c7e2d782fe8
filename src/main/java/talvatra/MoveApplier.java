/*
 * Applies confirmed moves in the working copy by copying each missing source onto its existing
 * target path. execute walks the move set, checks for cancellation before each entry, and hands
 * the entry's source and target to applyMove. applyMove first re-checks the move with canMove,
 * then resolves a client for the request's session and copies. Each element of the set is cast to
 * MoveCandidate, so the set may hold nothing else.
 */
package talvatra;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

public final class MoveApplier implements CommandExecutor
{
  private final Set moves;

  @SneakyThrows
  public static void applyMove(final LocalRoot source, final LocalRoot target, final Context repository, final ResultHandler2 actor, final CommandRequest request, final CancelToken progress)
  {
    // canMove refuses when the source file is still on disk, when the target is not an existing
    // file, when the source parent has a status that is not present, or when the target parent is
    // neither present nor unversioned.
    if (!canMove(source, target, repository))
    {
      throw new TalvaTraException("Can't process move from " + source.getPath() + " to " + target.getPath());
    }
    else
    {
      SvnClientAdapter client = repository.getClient(actor.resolveSession(request, progress));
      // An unversioned target parent is first passed to the client's checkout with empty depth,
      // before the copy is made.
      if (StatusUtils.findStatus(target.getParent(true), repository) == ChangeType.UNVERSIONED)
      {
        client.checkout(target.getParent(true), Depth3.EMPTY, false, false, true);
      }

      client.copyToPath(Collections.singleton(source), target, true, false, false, true, false, null);
    }
  }

  public MoveApplier(final Set moves)
  {
    this.moves = moves;
  }

  @SneakyThrows
  @Nullable
  @Override
  public EdtRunnable execute(final Context repository, final ResultHandler2 actor, final RescanListener options, final CommandRequest request, final CancelToken progress)
  {
    Iterator iterator = moves.iterator();

    while (iterator.hasNext())
    {
      Object move = iterator.next();
      MoveCandidate candidate = (MoveCandidate)move;
      // Cancellation is only checked between entries, so moves applied before a cancel stay
      // applied.
      ProgressCancelledException.checkCancelled(progress);
      applyMove(candidate.getSource(), candidate.getTarget(), repository, actor, request, progress);
    }

    return null;
  }

  private static boolean canMove(final LocalRoot source, final LocalRoot target, final Context repository)
  {
    File sourceFile = source.getFile();
    File targetFile = target.getFile();
    if (sourceFile.exists())
    {
      return false;
    }
    else if (!FileSystemUtils.isExistingFile(targetFile, false))
    {
      return false;
    }
    else
    {
      ChangeType type = StatusUtils.findStatus(source.getParent(true), repository);
      // A null status for the source parent does not block the move, while a null status for the
      // target parent does.
      if (type != null && !type.isPresent())
      {
        return false;
      }
      else
      {
        type = StatusUtils.findStatus(target.getParent(true), repository);
        return type != null && (type.isPresent() || type == ChangeType.UNVERSIONED);
      }
    }
  }
}
