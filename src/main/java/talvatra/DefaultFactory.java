/*
 * Creator that returns a new ProductImpl on each create call.
 */
package talvatra;

final class DefaultFactory implements CreatorFunction {
    DefaultFactory() {
    }

    @Override
    public Visitable create() {
        return new ProductImpl();
    }
}
