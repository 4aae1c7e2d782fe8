/*
 * Keeps idle RemoteSession objects in lists keyed by repository root URL. acquire reuses the last
 * idle session under the nearest registered ancestor of the requested URL and reparents it, or
 * creates a new one and registers its root when no ancestor key exists. release returns a session
 * to its root's list, and dispose2 disposes all idle sessions and closes the pool.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Caches ISVNRemote instances associated with repository roots.
 * <br/>
 * This class is thread-safe.
 */
public class SessionPool {

  /**
   * The map and its lists are guarded by synchronizing on the map itself.
   */
  private final Map pool;
  private final EntryFactory factory;
  private volatile boolean disposed;

  public SessionPool(@NotNull EntryFactory factory) {
    pool = new HashMap();
    this.factory = factory;
  }

  /**
   * Acquires and prepares a session for work.
   */
  @NotNull
  public RemoteSession acquire(@NotNull RepoUrl url) {
    // disposed is volatile, so this check outside the lock sees a dispose2 that has already
    // finished.
    if (disposed) {
      throw new IllegalStateException("Pool already disposed");
    }

    RepoUrl rootUrl = url;

    List list = null;
    boolean init = false;
    synchronized (pool) {
      while (rootUrl != null) {
        list = (List) pool.get(rootUrl);
        if (list != null) {
          break;
        }
        rootUrl = rootUrl.getParent();
      }
      if (list == null || list.isEmpty()) {
        // An empty list under a registered ancestor means only a new session is needed;
        // registration happens only when no ancestor key was found.
        init = (rootUrl == null);
      } else {
        // Takes the most recently released session, so the list works as a stack.
        RemoteSession session = (RemoteSession) list.remove(list.size() - 1);
        session.reparent(url);
        return session;
      }
    }

    // Sessions are created outside the lock, so two callers may both create sessions for a new
    // root; the containsKey check in createSession keeps the first list.
    return createSession(url, init);
  }

  /**
   * Releases an acquired session.
   */
  public void release(@NotNull RemoteSession session) {
    session.clearCancelChecker();

    RepoUrl reposRoot = session.getReposRoot();

    synchronized (pool) {
      // After disposal, returned sessions are disposed instead of pooled.
      if (disposed) {
        session.getRemote().dispose();
        return;
      }

      // The root's list must already exist; createSession registers it when the root is first
      // seen.
      List list = (List) pool.get(reposRoot);
      list.add(session);
    }
  }

  public void dispose2() {
    synchronized (pool) {
      disposed = true;
      for (Object o : pool.values()) {
        List list = (List) o;
        Iterator iterator1 = list.iterator();
        while (iterator1.hasNext()) {
          RemoteSession session = (RemoteSession) iterator1.next();
          session.getRemote().dispose();
        }
      }
      pool.clear();
    }
  }

  private RemoteSession createSession(RepoUrl url, boolean init) {
    RemoteSession session = factory.createEntry(url);
    if (init) {
      /* Add the new repository to the cache */
      RepoUrl reposRoot = session.getReposRoot();
      synchronized (pool) {
        if (!pool.containsKey(reposRoot)) {
          pool.put(reposRoot, new ArrayList(4));
        }
      }
    }
    return session;
  }
}
