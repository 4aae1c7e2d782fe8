package talvatra;

public final class SwitchLastSource implements Visitable {
  public static SwitchLastSource create() {
    return new SwitchLastSource();
  }

  @Override
  public void accept(ConfigWriter writer) throws ConfigException {
  }

  @Override
  public void accept(ConfigReader reader) throws ConfigException {
  }
}
