/*
 * A codec wrapper that names objects through its delegate. When the delegate cannot name a class,
 * it retries with a fresh instance of the Visitable superclass. Object creation is passed straight
 * to the delegate.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class SuperclassFallbackResolver implements ObjectCodec {
  @NotNull
  private final ObjectCodec delegate;

  public SuperclassFallbackResolver(@NotNull ObjectCodec delegate) {
    this.delegate = delegate;
  }

  @Override
  public String identify(Visitable object) throws ConfigException {
    try {
      return delegate.identify(object);
    } catch (ConfigException configException) {
      // Fall back to the name of the nearest superclass that is still a Visitable.
      Class superclass = object.getClass().getSuperclass();
      if (Visitable.class.isAssignableFrom(superclass)) {
        try {
          // The superclass needs an accessible no-arg constructor. For C extends B extends A where
          // only A is known, the recursion returns A's name. If no class in the chain is known,
          // the exception from the highest class tried propagates.
          Visitable superObject = (Visitable) superclass.newInstance();
          return identify(superObject);
        } catch (InstantiationException e) {
          throw new ConfigException(e);
        } catch (IllegalAccessException e) {
          throw new ConfigException(e);
        }
      }
      throw configException;
    }
  }

  @Override
  public Visitable create(String typeName) throws ConfigException {
    return delegate.create(typeName);
  }
}
