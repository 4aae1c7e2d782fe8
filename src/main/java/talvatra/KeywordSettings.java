package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Allows to set and unset keyword substitutions. Preserves unspecified keywords.
 */
final class KeywordSettings
{
  /**
   * Initializes the settings with all Keywords set to {@link KeywordState#DONT_CHANGE}.
   */
  public KeywordSettings()
  {
    author = KeywordState.DONT_CHANGE;
    date = KeywordState.DONT_CHANGE;
    id = KeywordState.DONT_CHANGE;
    revision = KeywordState.DONT_CHANGE;
    url = KeywordState.DONT_CHANGE;
    header = KeywordState.DONT_CHANGE;
  }

  /**
   * Initializes the settings with the specified states.
   */
  public KeywordSettings( final @NotNull KeywordState author,
                          final @NotNull KeywordState date,
                          final @NotNull KeywordState id,
                          final @NotNull KeywordState revision,
                          final @NotNull KeywordState url,
                          final KeywordState header )
  {
    this.author = author;
    this.date = date;
    this.id = id;
    this.revision = revision;
    this.url = url;
    this.header = header;
  }

  private KeywordState author;
  private KeywordState date;
  private KeywordState id;
  private KeywordState revision;
  private KeywordState url;
  private KeywordState header;


  public KeywordState getAuthor()
  {
    return author;
  }

  public KeywordState getDate()
  {
    return date;
  }

  public KeywordState getId()
  {
    return id;
  }

  public KeywordState getRevision()
  {
    return revision;
  }

  public KeywordState getUrl()
  {
    return url;
  }

  public KeywordState getHeader()
  {
    return header;
  }

  /**
   * Loads the settings from the specified flags, overwriting all previous values.
   */
  public void loadFrom( final KeywordFlags flags )
  {
    author = KeywordState.fromBoolean( flags.isExpandAuthor() );
    date = KeywordState.fromBoolean( flags.isExpandDate() );
    id = KeywordState.fromBoolean( flags.isExpandId() );
    revision = KeywordState.fromBoolean( flags.isExpandRevision() );
    url = KeywordState.fromBoolean( flags.isExpandUrl() );
    header = KeywordState.fromBoolean( flags.isExpandHeader() );
  }

  /**
   * For each keyword, SET and UNSET override baseFlags and DONT_CHANGE keeps the base value.
   * Example: author SET, the others DONT_CHANGE, base with only date expanded: result has author
   * and date expanded.
   */
  public KeywordFlags toKeywords( final KeywordFlags baseFlags )
  {
    return KeywordFlags.of( author.resolve( baseFlags.isExpandAuthor() ),
                            date.resolve( baseFlags.isExpandDate() ),
                            id.resolve( baseFlags.isExpandId() ),
                            revision.resolve( baseFlags.isExpandRevision() ),
                            url.resolve( baseFlags.isExpandUrl() ),
                            header.resolve( baseFlags.isExpandHeader() ) );
  }

  /**
   * Merges the specified flags into the current states: a state that does not agree with the flags
   * becomes {@link KeywordState#DONT_CHANGE}, an agreeing state is kept.
   *
   * @param flags The {@link KeywordFlags} from which to read the changes.
   * @return {@code true} if at least one state is not {@link KeywordState#DONT_CHANGE}, otherwise {@code false}.
   */
  public boolean applyAndCheckChanged( final KeywordFlags flags )
  {
    // All six states are resolved before the test, so the short-circuit || in the return cannot
    // skip an update.
    author = resolveState( author, flags.isExpandAuthor() );
    date = resolveState( date, flags.isExpandDate() );
    id = resolveState( id, flags.isExpandId() );
    revision = resolveState( revision, flags.isExpandRevision() );
    url = resolveState( url, flags.isExpandUrl() );
    header = resolveState( header, flags.isExpandHeader() );

    return
      author != KeywordState.DONT_CHANGE
        || date != KeywordState.DONT_CHANGE
        || id != KeywordState.DONT_CHANGE
        || revision != KeywordState.DONT_CHANGE
        || url != KeywordState.DONT_CHANGE
        || header != KeywordState.DONT_CHANGE;
  }

  /**
   * The flag applies to whichever keyword is passed, not only author. DONT_CHANGE stays
   * DONT_CHANGE, so a disagreement is final for all later merges.
   */
  private KeywordState resolveState( KeywordState state, final boolean isExpandAuthor )
  {
    if ( state == KeywordState.DONT_CHANGE )
    {
      return KeywordState.DONT_CHANGE;
    }
    // Parses as (state == SET) == flag. SET is kept only for true and UNSET only for false.
    // Example: SET with false gives DONT_CHANGE.
    return state == KeywordState.SET == isExpandAuthor ? state : KeywordState.DONT_CHANGE;
  }
}
