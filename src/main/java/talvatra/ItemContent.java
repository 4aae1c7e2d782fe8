package talvatra;

/**
 * What an entry of a {@link ChainedList} stands for, such as the kind of a line block.
 */
public interface ItemContent {
}
