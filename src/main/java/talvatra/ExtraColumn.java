/*
 * Kinds an extra column can show; ChangeFilter2.getKind returns one.
 */
package talvatra;

public enum ExtraColumn
{
    nothingSpecial,
    properties,
    lastAuthor,
    lastRevision,
    lastChanged,
    fileSize,
    fileModificationTime,
    copyFrom;
}
