/*
 * Always-enabled report entry for ThrowAction; its name is taken from the action's source each
 * time it is asked.
 */
package talvatra;

  class ThrowingSource implements NamedEntry2 {

    final ThrowAction owner;

    ThrowingSource(ThrowAction owner) {
      this.owner = owner;
    }

    @Override
    public boolean isEnabled() {
      return true;
    }

    @Override
    public String getName() {
      return owner.source.getName();
    }
  }
