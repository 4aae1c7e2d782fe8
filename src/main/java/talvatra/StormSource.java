/*
 * Always-enabled report entry for ThreadStormAction; its name is read from the action's source on
 * each call.
 */
package talvatra;

  class StormSource implements NamedEntry2 {

    final ThreadStormAction owner;

    StormSource(ThreadStormAction owner) {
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
