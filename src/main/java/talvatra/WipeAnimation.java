/*
 * Installs a wipe-animated layout on a CardPanel by wrapping its current layout in a
 * WipeCardLayout. The wipe direction comes from the order of the two cards among the panel's
 * children. Children tagged through markIntermediate are handled by WIPE_INTERMEDIATE, which is
 * read once from the settings. The resolver treats 0, 2 and any other value differently.
 */
package talvatra;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public class WipeAnimation
{
    private static final int WIPE_INTERMEDIATE = Settings.getInt( "wipeAnimation.wipeIntermediate", 0, 2, 1 );

    /**
     * Must run after the panel's current layout is in place, because WipeCardLayout captures that
     * layout as its delegate.
     */
    public static WipeAnimation install( CardPanel card )
    {
        final WipeAnimation animation = new WipeAnimation();
        card.setCardLayout( new WipeCardLayout( card, ( current, next ) -> {
            // After the loop, intermediate is current's index and nextIndex is next's index, and
            // each flag records whether that card carries the intermediate mark.
            int intermediate = -1;
            int nextIndex = -1;
            int currentFlag = 0;
            int nextFlag = 0;
            final org.eclipse.swt.widgets.Control[] children = card.getChildren();
            for ( int i = 0; i < children.length; ++i )
            {
                final org.eclipse.swt.widgets.Control child = children[i];
                final boolean nestedProject = Boolean.TRUE.equals( child.getData( "intermediate" ) );
                if ( child == current )
                {
                    intermediate = i;
                    if ( nestedProject )
                    {
                        currentFlag = 1;
                    }
                }
                if ( child == next )
                {
                    nextIndex = i;
                    if ( nestedProject )
                    {
                        nextFlag = 1;
                    }
                }
            }
            // No wipe when either card is null or not a child, or when both are the same card.
            if ( next == null || current == null || intermediate < 0 || nextIndex < 0 || intermediate == nextIndex )
            {
                return 0;
            }
            if ( currentFlag == 0 && nextFlag == 0 )
            {
                // With neither card marked, the result follows child order: from index 1 to 3
                // gives 2, and from 3 to 1 gives -2.
                return nextIndex - intermediate;
            }
            // No wipe when both cards are marked or the setting is 0.
            if ( currentFlag == nextFlag || WIPE_INTERMEDIATE == 0 )
            {
                return 0;
            }
            if ( WIPE_INTERMEDIATE == 2 )
            {
                // Exactly one card marked with setting 2 always gives direction 1.
                return 1;
            }
            // For any other setting, leaving a marked card for an unmarked one gives direction 1,
            // and entering a marked card does not animate.
            return ( nextFlag == 0 ) ? 1 : 0;
        } ) );
        return animation;
    }

    public static void markIntermediate( @NotNull Control control )
    {
        // The resolver in install reads this flag back through getData.
        control.setData( "intermediate", Boolean.TRUE );
    }

    private WipeAnimation()
    {
    }
}
