/*
 * Creates separator items for the "Separator" type that MenuStructure registers.
 */
package talvatra;

final class SeparatorFactory implements CreatorFunction {
    @Override
    public Visitable create() {
        return SeparatorMenuItem.create();
    }
}
