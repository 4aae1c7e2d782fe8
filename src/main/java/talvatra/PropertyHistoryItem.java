package talvatra;

public final class PropertyHistoryItem implements Visitable {
  public static PropertyHistoryItem create() {
    return new PropertyHistoryItem();
  }

  @Override
  public void accept(ConfigWriter writer) throws ConfigException {
  }

  @Override
  public void accept(ConfigReader reader) throws ConfigException {
  }
}
