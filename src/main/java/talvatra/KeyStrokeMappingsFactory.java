/*
 * Creates an empty KeyStrokeMappings for the "KeyStrokes" type registered in registerTypes.
 */
package talvatra;

final class KeyStrokeMappingsFactory implements CreatorFunction {
    @Override
    public Visitable create() {
        return new KeyStrokeMappings();
    }
}
