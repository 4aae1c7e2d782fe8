package talvatra;

/**
 * Defines the semantic of an add operation
 */
public enum AddMode
{
  /**
   * Constant order fixes ordinal values, so reordering changes ordinal() and compareTo results.
   */
  ADD_AS_BINARY,
  ADD_AS_IS,
  REPORT_ERROR
}
