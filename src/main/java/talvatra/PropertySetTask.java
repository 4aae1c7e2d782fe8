/*
 * Base for commands that set one property on a collection of working-copy items, where a subclass
 * computes the new value from the current one. execute opens a client for the request and walks
 * the targets with FileIterator. For each item it reads the current bytes, passes them to
 * transform, and writes only when the result differs. setPropertyOn is a separate static helper
 * that writes a given PropertyEntry2 directly, without any comparison.
 */
package talvatra;

import java.util.Collection;

import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;

public abstract class PropertySetTask implements CommandExecutor {
  private final String propertyName;
  private final Collection targets;
  private final boolean force;

  /**
   * Receives the item's current property bytes and returns the bytes to set. Returning bytes equal
   * to the input leaves the item untouched.
   */
  protected abstract byte[] transform(final byte[] content);

  public static void setPropertyOn(final LocalRoot target, final PropertyEntry2 property, final boolean force, final Context context, final ClientNotifyListener handler) {
    final String name = property.getName();
    final byte[] content = property.getContent();
    Log.logInfo("Settings property of " + target + " with '" + name + "' to '" + (content != null ? new String(content) : null) + "' (depth=" + Depth3.EMPTY + ", force=" + false + ")");
    context.create(handler).setPropertyOn(target, property.getName(), property.getContent(), force);
  }

  protected PropertySetTask(final @NotNull Collection targets,
                            final @NotNull String propertyName,
                            final boolean force) {
    this.targets = targets;
    this.propertyName = propertyName;
    this.force = force;
  }

  @Override
  public EdtRunnable execute(final Context context, final ResultHandler2 resultHandler, final RescanListener listener, final CommandRequest request, final CancelToken cancel) {
    Log.logInfo("Setting property " + propertyName + " on " + targets);

    new ElapsedTimer();
    final SvnClientAdapter client = context.create(resultHandler.resolveSession(request, cancel));
    final FileIterator iter = new FileIterator(targets, request);
    while (iter.hasNext()) {
      applyToItem((LocalRoot) iter.next(), client);
    }

    resultHandler.reportMessage("Finished");
    return null;
  }

  private void applyToItem(final LocalRoot item, final SvnClientAdapter client) {
    byte[] current = client.getFileContent(item, propertyName, Revision.WORKING, false);
    byte[] updated = transform(current);
    // Arrays.equals also treats two nulls as equal, so null before and after skips the write as
    // well. For example, a FixedPropertySetTask whose value already matches makes no setPropertyOn
    // call.
    if (java.util.Arrays.equals(current, updated)) {
      return;
    }
    Log.logInfo("Setting property of " + item + " with '" + propertyName + "' to '" + (updated != null ? new String(updated) : null) + "' (force=" + force + ")");
    client.setPropertyOn(item, propertyName, updated, force);
  }
}
