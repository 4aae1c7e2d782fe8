/*
 * Supplies the merge info recorded for one path revision; RevisionGraph implements it.
 */
package talvatra;

public abstract interface RevisionInfoProvider
{
  public abstract MergeInfoHolder getData(RevisionedPath revision);
}
