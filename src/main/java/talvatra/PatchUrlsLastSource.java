package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * A left and right URL pair last used to create a patch.
 */
public final class PatchUrlsLastSource implements Visitable {
  private RepoUrl leftUrl;
  private RepoUrl rightUrl;

  public static PatchUrlsLastSource create() {
    return new PatchUrlsLastSource();
  }

  private PatchUrlsLastSource() {
  }

  @Nullable
  public RepoUrl getLeftUrl() {
    return leftUrl;
  }

  @Nullable
  public RepoUrl getRightUrl() {
    return rightUrl;
  }

  @Override
  public void accept(ConfigWriter writer) throws ConfigException {
    SvnPropertyValues.setValue(writer, "leftUrl", leftUrl);
    SvnPropertyValues.setValue(writer, "rightUrl", rightUrl);
  }

  @Override
  public void accept(ConfigReader reader) throws ConfigException {
    leftUrl = SvnPropertyValues.getValue(reader, "leftUrl", leftUrl);
    rightUrl = SvnPropertyValues.getValue(reader, "rightUrl", rightUrl);
  }
}
