/*
 * Token filter whose isIgnored always returns false; MoveScorer passes it to the line splitter
 * when reading files.
 */
package talvatra;

final class EmptyTokenFilter implements TokenFilter
{
  @Override
  public boolean isIgnored()
  {
    return false;
  }
}
