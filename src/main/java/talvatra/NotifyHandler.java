/*
 * Maps each client notification to rescan requests on a RescanListener. The event path and kind
 * become a ChangeTarget. Notifications without a target, or for update start, completion or
 * externals, are dropped. Otherwise the parent is marked one level deep. A directory is also
 * marked fully for copies, additions, deletions, reverts and changes to svn:externals or
 * svn:ignore, and one level deep for anything else. A file gets no mark of its own.
 */
package talvatra;

import java.io.File;

import org.apache.subversion.javahl.ClientNotifyInformation;
import lombok.SneakyThrows;

/**
 * Turns SVN client notifications into rescan requests on a RescanListener.
 */
final class NotifyHandler extends NoOpNotifyListener
{
    private final RescanListener recorder;
    private final NodeFactory resolver;
    private final ClientContext2 options;

    public NotifyHandler(final RescanListener recorder, final NodeFactory resolver, final ClientContext2 options)
    {
        this.recorder = recorder;
        this.resolver = resolver;
        this.options = options;
    }

    /**
     * Lombok lets any checked exception thrown in the body propagate without a throws clause.
     */
    @SneakyThrows
    @Override
    public void onNotify(final ClientNotifyInformation event)
    {
        final ChangeTarget currentTarget = resolver.createTarget(new File(event.getPath()), ChangedPath2.convertNodeKind(event.getKind()));
        // No target means no rescan at all: not even the parent is marked.
        if (currentTarget == null)
        {
            return;
        }

        final ClientNotifyInformation.Action action = event.getAction();
        if (action == ClientNotifyInformation.Action.update_external)
        {
            return;
        }
        if (action == ClientNotifyInformation.Action.update_completed)
        {
            return;
        }
        if (action == ClientNotifyInformation.Action.update_started)
        {
            return;
        }

        // Always mark the parent with changes as dirty:
        final ChangeTarget p = currentTarget.getParent(false);
        // getParent(false) can be null, in which case only the target itself can be marked.
        if (p != null)
        {
            recorder.markImmediates(p.getLocation());
        }

        if (currentTarget.isDirectory())
        {
            if (action == ClientNotifyInformation.Action.copy ||
                action == ClientNotifyInformation.Action.commit_added ||
                action == ClientNotifyInformation.Action.commit_copied ||
                action == ClientNotifyInformation.Action.commit_copied_replaced ||
                action == ClientNotifyInformation.Action.commit_deleted ||
                action == ClientNotifyInformation.Action.delete)
            {
                recorder.markInfinite(currentTarget.getLocation());
            } else if (action == ClientNotifyInformation.Action.revert)
            {
                recorder.markInfinite(currentTarget.getLocation());
            } else if (action == ClientNotifyInformation.Action.property_added ||
                       action == ClientNotifyInformation.Action.property_deleted || action == ClientNotifyInformation.Action.property_modified)
            {
                final String propertyName = event.getPropName();
                // Only these two property names widen the rescan to the whole subtree.
                if ("svn:externals".equals(propertyName) || "svn:ignore".equals(propertyName))
                {
                    recorder.markInfinite(currentTarget.getLocation());
                } else
                {
                    recorder.markImmediates(currentTarget.getLocation());
                }
            } else
            {
                recorder.markImmediates(currentTarget.getLocation());
            }
        }
    }
}
