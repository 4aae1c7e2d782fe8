/*
 * Records, in arrival order, each non-null client notification that carries a path. indexByPath
 * can then key such notifications by the change target each path resolves to.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.ClientNotifyInformation;

/**
 * Collects all notifications that have a path.
 */
@SuppressWarnings({"SimplifiableIfStatement"})
public class NotificationCollector extends NoOpNotifyListener
{
  // Notifications whose path resolves to no target are dropped, and when two resolve to the same
  // location the later one replaces the earlier. Each element needs a non-null path for new File,
  // which onNotify ensures for collected lists.
  public static Map indexByPath(NodeFactory nodeFactory, List notifications)
  {
    Map result = new HashMap();
    Iterator iterator = notifications.iterator();
    while (iterator.hasNext())
    {
      ClientNotifyInformation clientNotifyInformation = (ClientNotifyInformation) iterator.next();
      ChangeTarget t = nodeFactory.createDirectoryTarget(new File(clientNotifyInformation.getPath()), ChangedPath2.convertNodeKind(clientNotifyInformation.getKind()));
      if (t != null)
      {
        result.put(t.getLocation(), clientNotifyInformation);
      }
    }
    return result;
  }

  private final List notifications;


  public NotificationCollector()
  {
    notifications = new ArrayList();
  }


  public void onNotify(ClientNotifyInformation notification)
  {
    if (notification != null && notification.getPath() != null)
    {
      notifications.add(notification);
    }
  }

  public List getNotifications()
  {
    return Collections.unmodifiableList(notifications);
  }
}
