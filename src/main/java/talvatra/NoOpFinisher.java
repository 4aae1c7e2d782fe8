/*
 * Finisher whose finish() does nothing; shared through Finisher.NO_OP.
 */
package talvatra;

final class NoOpFinisher implements Finisher
{
  @Override
  public void finish()
  {
  }
}
