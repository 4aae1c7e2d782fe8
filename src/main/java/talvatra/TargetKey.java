/*
 * Map key for a ChangeTarget. Two keys are equal when their exact classes match and their targets
 * share both location and directory flag. Hashing uses location alone, so a file and a directory
 * at one location land in the same bucket but stay unequal.
 */
package talvatra;

public class TargetKey
{
  private final ChangeTarget target;

  public TargetKey(ChangeTarget target)
  {
    if (target == null)
    {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.target = target;
  }

  public boolean equals(Object o)
  {
    if (o != null && o.getClass() == getClass())
    {
      TargetKey t = (TargetKey) o;
      return target.getLocation().equals(t.target.getLocation()) && target.isDirectory() == t.target.isDirectory();
    }
    return false;
  }

  public int hashCode()
  {
    return target.getLocation().hashCode();
  }

  public ChangeTarget getTarget()
  {
    return target;
  }
}
