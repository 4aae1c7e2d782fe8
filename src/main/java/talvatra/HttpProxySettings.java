/*
 * Mutable proxy configuration made of an auto-detect flag, host, port and user. It writes and
 * reads itself through the Visitable writer and reader callbacks, and registers a factory under
 * the type name "HttpProxySettings". A new instance has auto-detect on, no host, port 3128 and no
 * user.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class HttpProxySettings
    implements Visitable
{
    /**
     * Links the type name to this class and to a factory that returns a fresh instance with
     * default values.
     */
    public static void register( TypeRegistry typeRegistry )
    {
        typeRegistry.register( "HttpProxySettings", HttpProxySettings.class, new HttpProxySettingsFactory() );
    }

    private boolean autoDetect = true;
    private String proxyHost;
    private int proxyPort = 3128;
    private String proxyUser;

    public boolean isAutoDetect()
    {
        return autoDetect;
    }

    public void setAutoDetect( boolean autoDetect )
    {
        this.autoDetect = autoDetect;
    }

    public String getProxyHost()
    {
        return proxyHost;
    }

    public void setProxyHost( String host )
    {
        proxyHost = host;
    }

    public int getProxyPort()
    {
        return proxyPort;
    }

    public void setProxyPort( int port )
    {
        proxyPort = port;
    }

    public String getProxyUser()
    {
        return proxyUser;
    }

    public void setProxyUser( String user )
    {
        proxyUser = user;
    }

    @Override
    public void accept( @NotNull ConfigWriter writer )
    {
        writer.setBoolean( "autoDetect", autoDetect );
        writer.setString( "proxyHost", proxyHost );
        writer.setInteger( "proxyPort", proxyPort );
        writer.setString( "proxyUser", proxyUser );
    }

    @Override
    public void accept( @NotNull ConfigReader reader )
        throws ConfigException
    {
        // The current field value is passed as the fallback for each key.
        proxyHost = reader.getString( "proxyHost", proxyHost );
        proxyPort = reader.getInteger( "proxyPort", proxyPort );
        proxyUser = reader.getString( "proxyUser", proxyUser );
        // autoDetect is read last so that its fallback can use the host just read: with no stored
        // flag, a null host gives true and a set host gives false.
        autoDetect = reader.getBoolean( "autoDetect", proxyHost == null );
    }
}
