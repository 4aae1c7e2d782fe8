/*
 * Persistent options for the transactions view, written and read by key through the two accept
 * methods. The five boolean flags start with fixed defaults. The three nested objects stay null
 * until a getter creates them or a reader supplies them. registerDefaults makes this type and its
 * nested types known to a TypeRegistry so stored settings can be rebuilt.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class TransactionSettings implements Visitable
{
  /**
   * Returns a fresh registry with this class and its nested types registered.
   */
  public static ObjectCodec createDefault()
  {
    TypeRegistry r = new TypeRegistry();
    registerDefaults( r );
    return r;
  }

  public static void registerDefaults( TypeRegistry r )
  {
    TransactionLocationList.registerTypes( r );
    TransactionDisplaySettings.register( r );
    r.register( "TransactionSettings", TransactionSettings.class, () -> new TransactionSettings() );
    // A second registered name that also builds a TransactionSettings, so data stored under either
    // name loads the same class.
    r.register( "TmateSettings", () -> new TransactionSettings() );
  }

  /**
   * These are the values kept when a key is missing from read data. Tags, additional locations,
   * refresh after change and refresh after loading are on, and automatic refresh is off.
   */
  private boolean showTags = true;
  private boolean showAdditionalLocations = true;
  private boolean automaticRefresh = false;
  private boolean refreshAfterChange = true;
  private boolean refreshAfterLoadingProject = true;
  private TransactionLocationList additionalLocations;
  private RefreshPolicy displayRange;
  private TransactionDisplaySettings displaySettings;

  public boolean isShowTags()
  {
    return showTags;
  }

  public void setShowTags( boolean showTags )
  {
    this.showTags = showTags;
  }

  public boolean isShowAdditionalLocations()
  {
    return showAdditionalLocations;
  }

  public void setShowAdditionalLocations( boolean showAdditionalLocations )
  {
    this.showAdditionalLocations = showAdditionalLocations;
  }

  public boolean isAutomaticRefresh()
  {
    return automaticRefresh;
  }

  public void setAutomaticRefresh( boolean automaticRefresh )
  {
    this.automaticRefresh = automaticRefresh;
  }

  public boolean isRefreshAfterChange()
  {
    return refreshAfterChange;
  }

  public void setRefreshAfterChange( boolean refreshAfterChange )
  {
    this.refreshAfterChange = refreshAfterChange;
  }

  public boolean isRefreshAfterLoadingProject()
  {
    return refreshAfterLoadingProject;
  }

  public void setRefreshAfterLoadingProject( boolean refreshAfterLoadingProject )
  {
    this.refreshAfterLoadingProject = refreshAfterLoadingProject;
  }

  /**
   * Created on first access. Later calls return the same instance.
   */
  public TransactionLocationList getAdditionalLocations()
  {
    if( additionalLocations == null ) {
      additionalLocations = new TransactionLocationList();
    }
    return additionalLocations;
  }

  public RefreshPolicy getDisplayRange()
  {
    if( displayRange == null ) {
      displayRange = new RefreshPolicy();
    }
    return displayRange;
  }

  public TransactionDisplaySettings getDisplaySettings()
  {
    if( displaySettings == null ) {
      displaySettings = new TransactionDisplaySettings();
    }
    return displaySettings;
  }

  @Override
  public void accept( @NotNull ConfigWriter writer ) throws ConfigException
  {
    if( writer == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    }
    writer.setBoolean( "showTags", showTags );
    // The key is spelled showAdditionalLoctions and must match the reader below. Changing only one
    // side loses the stored value.
    writer.setBoolean( "showAdditionalLoctions", showAdditionalLocations );
    writer.setBoolean( "automaticRefresh", automaticRefresh );
    writer.setBoolean( "refreshAfterChange", refreshAfterChange );
    writer.setBoolean( "refreshAfterLoadingProject", refreshAfterLoadingProject );
    // Nested nodes are null if they were never requested, and are passed to the writer as they
    // are.
    writer.setNode( "additionalLocations", additionalLocations );
    writer.setNode( "displayRange", displayRange );
    writer.setNode( "displaySettings", displaySettings );
  }

  @Override
  public void accept( @NotNull ConfigReader reader ) throws ConfigException
  {
    if( reader == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    }
    // Each read falls back to the current field value, so a missing key keeps the default or
    // earlier value.
    showTags = reader.getBoolean( "showTags", showTags );
    showAdditionalLocations = reader.getBoolean( "showAdditionalLoctions", showAdditionalLocations );
    automaticRefresh = reader.getBoolean( "automaticRefresh", automaticRefresh );
    refreshAfterChange = reader.getBoolean( "refreshAfterChange", refreshAfterChange );
    refreshAfterLoadingProject = reader.getBoolean( "refreshAfterLoadingProject", refreshAfterLoadingProject );
    // Nested nodes likewise keep their current value when absent, and that value may be null.
    additionalLocations = (TransactionLocationList)reader.getNode( "additionalLocations", additionalLocations );
    displayRange = (RefreshPolicy)reader.getNode( "displayRange", displayRange );
    displaySettings = (TransactionDisplaySettings)reader.getNode( "displaySettings", displaySettings );
  }
}
