package talvatra;

/**
 * How a text conflict is resolved: which version of the file is taken.
 */
public enum ConflictChoice {
    BASE,
    MERGED,
    MINE_CONFLICT,
    MINE_FULL,
    POSTPONE,
    THEIRS_CONFLICT,
    THEIRS_FULL
}
