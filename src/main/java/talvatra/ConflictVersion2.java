package talvatra;

/**
 * All possible conflict versions.
 */
public enum ConflictVersion2
{
  /**
   * The base version.
   */
  BASE,

  /**
   * The version after the auto-merge.
   */
  MERGED,

  /**
   * The version as was before the update and merge.
   */
  MINE_CONFLICT,

  /**
   * The full version as was before the update and merge.
   */
  MINE_FULL,

  /**
   * The version as the server delivered.
   */
  THEIRS_CONFLICT,

  /**
   * The full version as the server delivered.
   */
  THEIRS_FULL,

  /**
   * The version after a postpone.
   */
  POSTPONE;

  /**
   * Ordinal values follow the declaration order and change if constants are reordered.
   */
  ConflictVersion2()
  {
  }
}
