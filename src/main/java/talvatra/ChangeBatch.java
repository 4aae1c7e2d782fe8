package talvatra;

/**
 * Declares no members.
 */
class ChangeBatch
{
}
