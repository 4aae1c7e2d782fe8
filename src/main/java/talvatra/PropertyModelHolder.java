/*
 * Gives access to a RelocateHistory through getPropertyModel.
 */
package talvatra;

public interface PropertyModelHolder
{
    RelocateHistory getPropertyModel();
}
