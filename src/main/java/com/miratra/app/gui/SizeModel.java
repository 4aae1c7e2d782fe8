/*
 * Subclasses supply the items, their preferred sizes and their weights. total sums what the items
 * want, distribute turns an available length into one size per item, and redistribute applies a
 * sash drag and writes the result back as weights. One sash width is counted between each pair of
 * neighbouring items.
 */
package com.miratra.app.gui;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Splits the space along one axis between items separated by sashes. An item of weight 0 keeps its
 * preferred size and the space left is shared by the weights, so weights that are the sizes a
 * layout had give those sizes back; when no item has a weight, each starts from its preferred size
 * and the last item takes the difference.
 */
abstract class SizeModel
{

    private final int sashWidth;

    protected SizeModel( int sashWidth )
    {
        this.sashWidth = sashWidth;
    }

    @NotNull
    protected abstract List getItems();

    protected abstract int measureControl( Object item );

    protected abstract int getWeight( Object item );

    protected abstract void setWeight( Object item, int weight );

    /**
     * The preferred sizes of all items plus the sashes between them.
     */
    public int total()
    {
        List items = getItems();
        int total = sashesWidth( items.size() );

        for ( Object item : items )
        {
            total += measureControl( item );
        }

        return total;
    }

    /**
     * The sizes of the items when the available space, sashes included, is filled.
     */
    public int[] distribute( int available )
    {
        List items = getItems();
        int sizes[] = new int[items.size()];
        int used = sashesWidth( items.size() );

        for ( int i = 0; i < sizes.length; i++ )
        {
            // Weighted items start from 0 and get all their size from share. Example: with sash 4,
            // available 300, weights 0, 1 and 3, and the first item preferring 50, used is 58 and
            // 242 is shared. That gives 50, 60 and 182, which add up to 300 with the 8 for the
            // sashes.
            sizes[i] = getWeight( items.get( i ) ) > 0 ? 0 : measureControl( items.get( i ) );
            used += sizes[i];
        }

        share( items, sizes, available - used );
        return sizes;
    }

    /**
     * Moves the sash with the given index by delta, taking the space from the item on one side and
     * giving it to the other; no item gets smaller than 0. The weights of weighted items follow
     * their new sizes, so later layouts keep the split.
     */
    public int[] redistribute( int sashIndex, int delta, int sizes[] )
    {
        List items = getItems();
        int result[] = sizes.clone();

        if ( sashIndex < 0 || sashIndex + 1 >= result.length )
        {
            return result;
        }

        // The move is clamped so neither neighbour goes below 0. Sizes 100 and 200 with delta 50
        // become 150 and 150; with delta -150 they become 0 and 300.
        int moved = Math.max( -result[sashIndex], Math.min( delta, result[sashIndex + 1] ) );
        result[sashIndex] += moved;
        result[sashIndex + 1] -= moved;

        for ( int i = 0; i < result.length; i++ )
        {
            Object item = items.get( i );

            if ( getWeight( item ) > 0 )
            {
                // The weight is at least 1, so a weighted item shrunk to 0 stays weighted; a
                // weight of 0 would make it keep its preferred size instead.
                setWeight( item, Math.max( 1, result[i] ) );
            }
        }

        return result;
    }

    private int sashesWidth( int count )
    {
        return count > 1 ? ( count - 1 ) * sashWidth : 0;
    }

    private void share( List items, int sizes[], int space )
    {
        if ( sizes.length == 0 || space == 0 )
        {
            return;
        }

        int weights[] = new int[sizes.length];
        int totalWeight = 0;

        for ( int i = 0; i < sizes.length; i++ )
        {
            weights[i] = Math.max( 0, getWeight( items.get( i ) ) );
            totalWeight += weights[i];
        }

        if ( totalWeight == 0 )
        {
            // When no item has a weight, the last item takes the whole difference.
            weights[sizes.length - 1] = 1;
            totalWeight = 1;
        }

        // Shrinking stops at 0 per item; what an item can not give is shared again by the others.
        int left = space;

        while ( left != 0 && totalWeight > 0 )
        {
            int round = left;
            int lastWeighted = -1;
            int given = 0;

            for ( int i = 0; i < sizes.length; i++ )
            {
                if ( weights[i] == 0 )
                {
                    continue;
                }

                lastWeighted = i;
                // The long product keeps round times weight from overflowing int. Each share
                // rounds toward zero, and the rest goes to the last weighted item.
                int share = (int) ( (long) round * weights[i] / totalWeight );
                int applied = Math.max( -sizes[i], share );
                sizes[i] += applied;
                given += applied;
            }

            int rest = round - given;

            if ( rest != 0 && lastWeighted >= 0 )
            {
                int applied = Math.max( -sizes[lastWeighted], rest );
                sizes[lastWeighted] += applied;
                given += applied;
            }

            left = round - given;
            totalWeight = 0;

            for ( int i = 0; i < sizes.length; i++ )
            {
                // While shrinking, items already at 0 drop out, so later rounds split the
                // remainder among the others.
                if ( sizes[i] == 0 && left < 0 )
                {
                    weights[i] = 0;
                }

                totalWeight += weights[i];
            }

            // Stops when a round changes nothing, for example when all weighted items are at 0.
            // The sizes may then add up to more than available, since items without a weight are
            // not shrunk here, except the last item when no item has a weight.
            if ( given == 0 )
            {
                break;
            }
        }
    }
}
