package talvatra;

/**
 * Told when the merge info of a merge source revision is known, before and after the change in
 * question.
 */
public interface MergeInfoListener extends GraphEventHandler {
}
