package talvatra;

/**
 * Supplies the options, repository and encoding used when detecting moves.
 */
public interface MoveContext
{
  RefreshSettings3 getOptions();

  Workspace getEnvironment();

  RepositoryHandle getRepository();

  ReaderOpener getEncoding();
}
