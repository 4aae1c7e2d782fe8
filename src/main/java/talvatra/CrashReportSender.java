/*
 * Posts one crash report over HTTP as a Runnable, so it can run off the caller's thread. run
 * builds a URL from the owner's context and tries each proxy the default ProxySelector returns for
 * it. If none of them opens, it falls back to a direct connection. The POST body holds a wrapped
 * notice, then a HEADER block of key=value lines about build, machine, OS, JVM and thread, then
 * the STACKTRACE text as UTF-8. Any failure is caught and written to the owner's log line and the
 * logger, so no exception leaves run.
 */
package talvatra;

import static talvatra.BugReporter.decimalFormat;
import static talvatra.BugReporter.getLogger;
import static talvatra.BugReporter.isSendingEnabled;
import static talvatra.BugReporter.reportSettings;
import static talvatra.BugReporter.sessionId;
import static talvatra.BugReporter.timestampFormat;
import static talvatra.BugReporter.writeLine;
import static talvatra.Settings.getProperty;
import static talvatra.Settings.osName;
import static talvatra.Settings.osVersion;
import static talvatra.TextUtil.wrapAt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.miratra.app.gui.SwtThreads;

class CrashReportSender implements Runnable {

	final String threadName;
	final int exceptionCount;
	final String stackTrace;
	final BugReporter owner;

	CrashReportSender( BugReporter owner, String threadName, int exceptionCount, String stackTrace ) {
		this.owner = owner;
		this.threadName = threadName;
		this.exceptionCount = exceptionCount;
		this.stackTrace = stackTrace;
	}

	@Override
	public void run() {
		final Logger2 log = getLogger();
		try {
			// The URL string is the context's getTitle() value; a malformed one throws here and
			// ends in the catch at the bottom.
			final URL url = new URL( owner.context.getTitle() );
			final List proxies = new ArrayList();
			try {
				// A URI syntax error only loses the proxy list, and the code then goes on to the
				// direct connection.
				proxies.addAll( ProxySelector.getDefault().select( url.toURI() ) );
			} catch( URISyntaxException e1 ) {
				log.error( e1.getMessage(), e1 );
			}

			HttpURLConnection connection = null;
			// Each proxy that opens without IOException replaces the previous connection, so the
			// last one that opens is used.
			for( Object proxy1 : proxies ) {
				final Proxy proxy = (Proxy)proxy1;
				try {
					connection = (HttpURLConnection)url.openConnection( proxy );
				} catch( IOException e ) {
					log.warn( e.getMessage() );
				}
			}
			if( connection == null ) {
				//open direct connection
				connection = (HttpURLConnection)url.openConnection();
			}

			// Connecting and reading each wait at most 10 seconds, so an unresponsive server holds
			// this thread only for that long per phase.
			connection.setConnectTimeout( 10000 );
			connection.setReadTimeout( 10000 );
			connection.setDoOutput( true );
			connection.setRequestMethod( "POST" );
			connection.connect();
			try( OutputStream out = connection.getOutputStream() ) {
				writeLine( out, wrapAt(
						"This crash footprint has been created automatically and will be sent to " + url + " " +
								"for the purposes of quality assurance for " + BuildInfo2.getVersion() + ". " +
								"This footprint does not contain any sensitive information nor any information from your repositories.", 75 )
				);
				writeLine( out, "" );

				writeLine( out, "HEADER" );
				writeLine( out, "time=" + timestampFormat.format( new Date() ) );
				writeLine( out, "run=" + Long.toHexString( sessionId ) );
				writeLine( out, "debugging=" + isSendingEnabled() );
				writeLine( out, "version=" + owner.context.getBuildInfo().getVersionName() );
				final Integer buildNumber = owner.context.getBuildInfo().getBuildNumber();
				writeLine( out, "build=" + ( buildNumber != null ? buildNumber : "" ) );
				final String buildId = owner.context.getBuildInfo().getBuildId();
				writeLine( out, "buildid=" + ( buildId != null ? buildId : "" ) );
				writeLine( out, "machine=" + reportSettings.getName() );
				writeLine( out, "os=" + osName );
				writeLine( out, "osv=" + osVersion );
				writeLine( out, "osarch=" + System.getProperty( "os.arch" ) );
				// Bytes become whole MiB by integer division: a max heap of 2147483648 bytes is
				// written as 2048.
				writeLine( out, "maxmem=" + ( Runtime.getRuntime().maxMemory() / ( 1024L * 1024 ) ) );
				writeLine( out, "java=" + JavaVersion.getJavaVersion() + " (" + getProperty( "java.vm.name" ) + ")" );

				// Milliseconds become hours: an uptime of 5400000 ms gives 1.5, formatted by the
				// shared decimalFormat.
				final double uptime = ManagementFactory.getRuntimeMXBean().getUptime() / ( 3600.0 * 1000.0 );
				writeLine( out, "uptime=" + decimalFormat.format( uptime ) );

				writeLine( out, "thread=" + threadName );
				writeLine( out, "exceptionCount=" + exceptionCount );
				writeLine( out, "swtVersion=" + SwtThreads.getSwtVersion() );

				writeLine( out, "" );
				writeLine( out, "STACKTRACE" );
				// The stack trace comes last, after the STACKTRACE marker, written as raw UTF-8
				// bytes rather than through writeLine.
				out.write( stackTrace.getBytes( StandardCharsets.UTF_8 ) );
				out.flush();

				final InputStream responseStream = connection.getInputStream();
				//just read first byte to ensure that request has been sent
				responseStream.read();
			}
		} catch( Throwable t ) {
			// Catching Throwable keeps every failure, errors included, inside this runnable: the
			// owner's log gets a fixed line and the logger gets the full exception.
			owner.logLine( "FAILED TO SEND STACK TRACE." );
			log.error( t.getMessage(), t );
		}
	}
}
