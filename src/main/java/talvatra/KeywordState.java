package talvatra;

import com.miratra.app.gui.Named;

/**
 * Three instances, compared by identity. The constructor is private, so no others exist.
 */
final class KeywordState extends NamedType implements Named
{
  /**
   * State of unset.
   */
  public static final KeywordState UNSET = new KeywordState( "Unset" );
  /**
   * State of don't change.
   */
  public static final KeywordState DONT_CHANGE = new KeywordState( "Don't change" );
  /**
   * State of set.
   */
  public static final KeywordState SET = new KeywordState( "Set" );


  /**
   * Returns {@link #SET} if {@code b==true}, or {@link #UNSET} otherwise.
   */
  public static KeywordState fromBoolean( final boolean b )
  {
    return b ? SET : UNSET;
  }

  private KeywordState( final String name )
  {
    super( name );
  }

  @Override
  public String getName()
  {
    return toString();
  }

  /**
   * Converts this {@link KeywordState} to {@code boolean}, with {@link #DONT_CHANGE} the default value should be specified.
   */
  public boolean resolve( final boolean defaultValue )
  {
    if ( this == UNSET )
    {
      return false;
    }
    if ( this == SET )
    {
      return true;
    }
    return defaultValue;
  }
}
