package talvatra;

/**
 * Declares a distinct type for the list that holds a pane's linked line nodes.
 */
public final class LineNodeOwner extends ChainedList
{
}
