package talvatra;

/**
 * Holds two related values, e.g. the sequences and the equality of a diff.
 */
class ChangeBatch
{
  private final Object first;
  private final Object second;

  ChangeBatch(Object first, Object second)
  {
    this.first = first;
    this.second = second;
  }

  public Object getFirst()
  {
    return first;
  }

  public Object getSecond()
  {
    return second;
  }
}
