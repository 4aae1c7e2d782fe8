/*
 * Creates an empty KeyStrokeBinding for the "KeyStroke" type registered by KeyStrokeMappings.
 */
package talvatra;

final class KeyStrokeFactory implements CreatorFunction {
    @Override
    public Visitable create() {
        return new KeyStrokeBinding();
    }
}
