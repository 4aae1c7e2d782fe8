/*
 * Lets a command release its connection early; NO_OP does nothing.
 */
package talvatra;

public interface Finisher
{
  public static final Finisher NO_OP = new NoOpFinisher();

  void finish();
}
