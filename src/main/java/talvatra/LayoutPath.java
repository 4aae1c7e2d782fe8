/*
 * Immutable holder of a path string and a recursive flag; the path is not checked for null.
 */
package talvatra;

public final class LayoutPath
{
  private final String path;
  private final boolean recursive;

  public LayoutPath(String path2, boolean flag)
  {
    path = path2;
    recursive = flag;
  }

  public String getPath()
  {
    return path;
  }

  public boolean isRecursive()
  {
    return recursive;
  }
}
