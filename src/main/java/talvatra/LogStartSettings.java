/*
 * Holds one integer start type that a config writer stores, and a config reader restores, under
 * the key "type"; only the revisions type, 0, is named here, and both new instances and resetType
 * use it.
 */
package talvatra;

/**
 * Where a log starts: either the number of latest revisions or a number of days back, chosen by
 * the stored type.
 */
public final class LogStartSettings implements Visitable {
  private static final int TYPE_REVISIONS = 0;


  private int type = TYPE_REVISIONS;

  /**
   * Back to the default: counting revisions.
   */
  public void resetType() {
    type = TYPE_REVISIONS;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  @Override
  public void accept(ConfigWriter writer) throws ConfigException {
    writer.setInteger("type", type);
  }

  @Override
  public void accept(ConfigReader reader) throws ConfigException {
    // The current value is passed to the reader as the fallback for a missing entry, so a fresh
    // instance stays at 0.
    type = reader.getInteger("type", type);
  }
}
