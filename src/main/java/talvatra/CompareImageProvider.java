/*
 * Chooses the icon for each file row in the compare table from the ChangeStatus stored in that
 * file's ComparisonNode; each of the five listed states maps to its own icon.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;

final class CompareImageProvider extends TreeImageProvider<FileNode>
{
    public CompareImageProvider()
    {
        super(new Comparators2());
    }

    @Override
    protected Image iconFor(final FileNode leaf)
    {
        // Every leaf's data must be a ComparisonNode, as DiffSummaryHandler sets it; any other
        // type throws ClassCastException here.
        final ChangeStatus state = ((ComparisonNode) leaf.getData()).getState();

        if (state == ChangeStatus.added)
        {
            return StatusIcons.externalIcon.getNormalImage();
        }
        else if (state == ChangeStatus.removed)
        {
            return StatusIcons.ignoredIcon.getNormalImage();
        }
        else if (state == ChangeStatus.modified)
        {
            return StatusIcons.replacedIcon.getNormalImage();
        }
        else if (state == ChangeStatus.modifiedWithLabel)
        {
            return StatusIcons.conflictedIcon.getNormalImage();
        }
        else if (state == ChangeStatus.modifiedWithAltLabel)
        {
            return StatusIcons.missingIcon.getNormalImage();
        }
        else
        {
            // unchanged, and any status not tested above, falls through to the lock icon.
            return StatusIcons.lockIcon.getNormalImage();
        }
    }
}
