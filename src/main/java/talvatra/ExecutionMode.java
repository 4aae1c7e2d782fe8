/*
 * Type-safe enumeration of how CommandRegistry lists a command for a selection; the private
 * constructor limits it to the four constants, which are compared by identity, and toString
 * returns the lowercase name.
 */
package talvatra;

public final class ExecutionMode
{
  /**
   * Listed in its group and among the quick commands.
   */
  public static final ExecutionMode QUICK = new ExecutionMode("quick");

  /**
   * Listed and enabled in its group only.
   */
  public static final ExecutionMode DEFAULT = new ExecutionMode("default");

  /**
   * Listed, but disabled.
   */
  public static final ExecutionMode NO = new ExecutionMode("no");

  /**
   * Not listed at all.
   */
  public static final ExecutionMode SKIP = new ExecutionMode("skip");

  private final String name;

  private ExecutionMode(String name)
  {
    this.name = name;
  }

  @Override
  public String toString()
  {
    return name;
  }

}
