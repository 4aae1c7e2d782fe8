/*
 * Sets one property to a fixed value, or to null when value is null, on working-copy targets at a
 * given depth. With recursive true, the targets themselves are set at the requested depth.
 * Otherwise, each target is first walked at IMMEDIATES depth through FileLocator.walk and
 * ChildCollector. Each collected entry is then set on its own: at EMPTY depth for FILES or
 * IMMEDIATES, or at INFINITY. Writes go one target at a time, so a rethrown error stops the loop
 * and leaves earlier targets already set.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.subversion.javahl.ClientException;
import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

public class RecursivePropertySetTask implements CommandExecutor {
  private final String propertyName;
  private final Collection targets;
  private final Depth3 depth;
  private final boolean recursive;
  private final String value;
  private final boolean force;

  final NodeFactory nodes;

  public RecursivePropertySetTask(final @NotNull Collection targets,
                                  final @NotNull String propertyName,
                                  final String value,
                                  final @NotNull Depth3 depth,
                                  final boolean recursive,
                                  final boolean force,
                                  final @NotNull NodeFactory nodes) {
    this.targets = targets;
    this.propertyName = propertyName;
    this.value = value;
    this.depth = depth;
    this.force = force;
    this.recursive = recursive;
    this.nodes = nodes;
  }

  /**
   * Lombok's SneakyThrows lets the checked ClientException rethrown below leave execute without
   * being declared.
   */
  @SneakyThrows
  @Override
  public EdtRunnable execute(final Context context, final ResultHandler2 resultHandler, final RescanListener listener, final CommandRequest request, final CancelToken cancel) {
    final List list = new ArrayList();
    Depth3 currentDepth = this.depth;
    final boolean ignoreMissing;
    if (!recursive) {
      // Only this branch skips illegal-target errors; in the recursive branch every
      // ClientException is rethrown.
      ignoreMissing = true;
      // Only FILES, IMMEDIATES and INFINITY are accepted in this mode.
      Log2.assertTrue(currentDepth == Depth3.FILES || currentDepth == Depth3.IMMEDIATES || currentDepth == Depth3.INFINITY);
      for (final Iterator i = targets.iterator(); i.hasNext();) {
        final LocalRoot item = (LocalRoot) i.next();
        FileLocator.walk(item.toFile(), false, Depth3.IMMEDIATES, new ChildCollector(this, list, item), context, Policy.DEFAULT);
      }
      // Collected entries are already one level down, so FILES and IMMEDIATES become EMPTY for
      // each entry, while INFINITY stays and recurses from each one. For example, with depth
      // IMMEDIATES, every entry the collector gathered gets the property at depth EMPTY.
      if (currentDepth == Depth3.FILES || currentDepth == Depth3.IMMEDIATES) {
        currentDepth = Depth3.EMPTY;
      }
    } else {
      ignoreMissing = false;
      list.addAll(targets);
    }

    final SvnClientAdapter client = context.create(resultHandler.resolveSession(request, cancel));
    // Converted once before the loop; a null value stays null and is passed as is.
    final byte[] valueBytes = value != null ? PropertyEntry2.toBytes(value) : null;
    final FileIterator iter = new FileIterator(list, request);
    while (iter.hasNext()) {
      final LocalRoot target = (LocalRoot) iter.next();
      try {
        // Each call carries a single target, so an error belongs to that target and can be skipped
        // on its own.
        client.setPropertyOnAll(Collections.singletonList(target), propertyName, valueBytes, currentDepth, null, force);
      } catch (final ClientException e) {
        // 200009 (illegal target) is skipped for the individually collected children
        if (ignoreMissing && e.getAprError() == 200009) {
          continue;
        } else {
          throw e;
        }
      }
    }
    return null;
  }
}
