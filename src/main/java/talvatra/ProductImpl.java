/*
 * Holds the persisted settings of the update check, registered as the type
 * "UpdateAutoCheckSettings". They record the check mode, the info and survey ids already seen, the
 * last check time and build, and a lazily created installation id. accept(ConfigWriter) and
 * accept(ConfigReader) move the fields to and from configuration. When a key is missing, the
 * reader keeps the current value as the default. isCheckedRecently and markChecked share the time
 * and build fields under the instance lock.
 */
package talvatra;

import java.util.Date;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class ProductImpl implements Visitable
{
  /**
   * Read only by the constructor, so changing it affects only instances created afterwards.
   */
  private static boolean previewCheckDefault;

  public static void setPreviewCheckDefault( boolean value )
  {
    previewCheckDefault = value;
  }

  public static void register( TypeRegistry registry )
  {
    registry.register( "UpdateAutoCheckSettings", ProductImpl.class, new DefaultFactory() );
  }

  private final Set knownInfos;
  private final Set knownSurveys;
  private OutputMode mode;
  private Integer checkedBuild;
  private Date prevCheckTime;
  private boolean upgradeInstallation;
  private boolean previewAlwaysCheckForLatestBuild;
  private String installationId;

  public ProductImpl()
  {
    knownInfos = new HashSet();
    knownSurveys = new HashSet();
    mode = OutputMode.DOWNLOAD;
    previewAlwaysCheckForLatestBuild = previewCheckDefault;
  }

  @NotNull
  public OutputMode getMode()
  {
    // A null mode, from setMode(null), reads back as DOWNLOAD and is stored that way.
    if( mode == null )
      mode = OutputMode.DOWNLOAD;
    return mode;
  }

  public void setMode( OutputMode mode )
  {
    this.mode = mode;
  }

  public void addKnownInfo( String id )
  {
    knownInfos.add( id );
  }

  public boolean isKnownInfo( String id )
  {
    return knownInfos.contains( id );
  }


  public void addKnownSurvey( String id )
  {
    knownSurveys.add( id );
  }

  public boolean isKnownSurvey( String id )
  {
    return knownSurveys.contains( id );
  }

  public synchronized boolean isCheckedRecently( @NotNull RemoteEntryInfo entryInfo )
  {
    // A missing time or build, or a different build, always counts as not checked recently.
    if ( prevCheckTime == null || checkedBuild == null || !Objects.equals( checkedBuild, entryInfo.getBuild() ) )
      return false;

    // The window is 23 hours, or 82,800,000 ms, which fits in int arithmetic. A check of the same
    // build 22 hours ago returns true, and one 23 hours or more ago returns false.
    return (prevCheckTime.getTime() + 23 * 3600 * 1000) > System.currentTimeMillis();
  }

  public Date getPrevCheckTime()
  {
    return prevCheckTime;
  }

  public synchronized void markChecked( @NotNull RemoteEntryInfo entryInfo )
  {
    prevCheckTime = new Date();
    checkedBuild = entryInfo.getBuild();
  }

  /**
   * Names this installation in the update checks; made once and kept with the settings.
   */
  @NotNull
  public synchronized String getInstallationId()
  {
    // Created on first request, so a value read from settings is kept and a new id is made only
    // when none was stored.
    if ( installationId == null )
    {
      installationId = java.util.UUID.randomUUID().toString();
    }
    return installationId;
  }

  public boolean isUpgradeInstallation()
  {
    return upgradeInstallation;
  }

  public void setUpgradeInstallation( boolean upgradeInstallation )
  {
    this.upgradeInstallation = upgradeInstallation;
  }

  public boolean isPreviewAlwaysCheckForLatestBuild()
  {
    return previewAlwaysCheckForLatestBuild;
  }

  public void setPreviewAlwaysCheckForLatestBuild( boolean previewAlwaysCheckForLatestBuild )
  {
    this.previewAlwaysCheckForLatestBuild = previewAlwaysCheckForLatestBuild;
  }

  @Override
  public void accept( @NotNull ConfigWriter writer ) throws ConfigException
  {
    SettingsCodec.putTypeKey( writer, "mode", mode );
    writer.setCollection( "knownInfos", knownInfos );
    writer.setCollection( "knownSurveys", knownSurveys );
    SettingsCodec.putDate( writer, "prevCheckTime", prevCheckTime );
    writer.setInteger( "checkedBuild", checkedBuild );
    writer.setBoolean( "upgradeInstallation", upgradeInstallation );
    writer.setBoolean( "previewAlwaysCheckForLatestBuild", previewAlwaysCheckForLatestBuild );
    // May write null when getInstallationId was never called.
    writer.setString( "installationId", installationId );
  }

  @Override
  public void accept( @NotNull ConfigReader reader ) throws ConfigException
  {
    // When no mode key is stored, the default comes from the boolean "enabled" key: true gives
    // DOWNLOAD, and false or missing gives NONE.
    mode = (OutputMode)SettingsCodec.findTypeKeyOfType( reader,
        "mode", reader.getBoolean( "enabled", false ) ? OutputMode.DOWNLOAD : OutputMode.NONE, OutputMode.class );

    // Stored ids are read into the existing sets.
    reader.getCollection( "knownInfos", knownInfos );
    reader.getCollection( "knownSurveys", knownSurveys );
    prevCheckTime = SettingsCodec.getDate( reader, "prevCheckTime", prevCheckTime );
    checkedBuild = reader.getInteger( "checkedBuild", checkedBuild );
    upgradeInstallation = reader.getBoolean( "upgradeInstallation", upgradeInstallation );
    previewAlwaysCheckForLatestBuild = reader.getBoolean( "previewAlwaysCheckForLatestBuild", previewAlwaysCheckForLatestBuild );
    installationId = reader.getString( "installationId", installationId );
  }
}
