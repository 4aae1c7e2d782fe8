/*
 * Parses a bugtraq issue URL pattern into a base URL and a list of project keys. The static parser
 * returns a pair: the BugtraqUrl or null, and an optional message. It searches for the same marker
 * twice, once to cut the base URL before it and once to read the key up to the first dash after
 * it. A %PROJECT% key is replaced by the configured project list. Instances compare by base URL
 * and key list.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BugtraqUrl
{
	private static final Logger2 LOG = Loggers.getLogger("sc.jira");

	@NotNull
	public static AuthnResult parseFromBugtraqUrl(@Nullable String bugtraqUrl,
												  @Nullable List projects)
	{
		LOG.debug(() -> "parseFromBugtraqUrl " + bugtraqUrl
				+ " (projects=" + projects + ")");

		if (bugtraqUrl == null)
		{
			LOG.debug("parseFromBugtraqUrl: url == null");
			return new AuthnResult((BugtraqUrl) null, null);
		}

		// Parse base url
		AuthnResult baseUrl = parseBaseUrl(bugtraqUrl);
		// A missing marker gives a null base. The message is then null too, because parseBaseUrl
		// never sets one.
		if (baseUrl.getFirst() == null)
		{
			LOG.debug("parseFromBugtraqUrl: baseUrl.getHead() == null");
			return new AuthnResult((BugtraqUrl) null, baseUrl.getSecond());
		}

		// Parse project key
		AuthnResult projectKeyResult = parseProjectKey(bugtraqUrl);
		String projectKey = (String) projectKeyResult.getFirst();
		if (projectKey == null)
		{
			LOG.debug("parseFromBugtraqUrl: projectKey == null");
			return new AuthnResult((BugtraqUrl) null, projectKeyResult.getSecond());
		}

		// Parse project keys
		List projectKeys = new ArrayList();
		// %PROJECT% stands for every configured project, so the caller must pass the list; without
		// it, parsing fails with an explanatory message.
		if (projectKey.equals("%PROJECT%"))
		{
			LOG.debug("parseFromBugtraqUrl: %PROJECT%");
			if (projects != null)
			{
				projectKeys.addAll(projects);
			}
			else
			{
				LOG.debug("parseFromBugtraqUrl: projects == null");
				String errorMessage = "When using %PROJECT% variable, "
						+ "bugtraq 'projects' configuration has to be set.";
				return new AuthnResult((BugtraqUrl) null, errorMessage);
			}
		}
		else
		{
			projectKeys.add(projectKey);
		}

		LOG.debug("parseFromBugtraqUrl: projectKeys=" + projectKeys);
		return new AuthnResult(new BugtraqUrl((String) baseUrl.getFirst(), projectKeys), null);
	}

	private final String baseUrl;
	private final List projectKeys;

	public BugtraqUrl(@NotNull String baseUrl, @NotNull List projectKeys)
	{
		if (baseUrl.endsWith("/"))
			baseUrl = baseUrl.substring(0, baseUrl.length() - 1);

		this.baseUrl = baseUrl;
		this.projectKeys = projectKeys;
	}

	@Override
	public String toString()
	{
		return baseUrl + "/" + projectKeys;
	}

	@Override
	public boolean equals(@Nullable Object obj)
	{
		if (obj == null || getClass() != obj.getClass())
			return false;

		BugtraqUrl other = (BugtraqUrl) obj;
		return Objects.equals(baseUrl, other.baseUrl) &&
				Objects.equals(projectKeys, other.projectKeys);
	}

	@Override
	public int hashCode()
	{
		return baseUrl.hashCode() ^ projectKeys.hashCode();
	}

	@NotNull
	public String getBaseUrl()
	{
		return baseUrl;
	}

	@NotNull
	public List getProjectKeys()
	{
		return Collections.unmodifiableList(projectKeys);
	}

	@NotNull
	private static AuthnResult parseBaseUrl(@NotNull String bugtraqUrl)
	{
		final String urlMarker = findUrlMarker(bugtraqUrl);
		if (urlMarker == null)
			return new AuthnResult((String) null, null);

		String baseUrl = bugtraqUrl.substring(0,
				bugtraqUrl.indexOf(urlMarker));
		if (baseUrl.endsWith("/secure/"))
			baseUrl = baseUrl.substring(0, baseUrl.length() - "/secure/".length());

		return new AuthnResult(baseUrl, null);
	}

	@NotNull
	private static AuthnResult parseProjectKey(@NotNull String bugtraqUrl)
	{
		final String urlMarker = findUrlMarker(bugtraqUrl);
		if (urlMarker == null)
			return new AuthnResult((String) null, null);

		String projectKeyFullPart = bugtraqUrl.substring(bugtraqUrl.indexOf(urlMarker) + urlMarker.length());

		// For "PRJ-%BUGID%" after the marker the key is "PRJ"; without a dash no key can be cut
		// out.
		int dashPosition = projectKeyFullPart.indexOf("-");
		if (dashPosition == -1)
		{
			String hint = null;
			// The hint is given only when the text after the marker contains "bugid" in any letter
			// case; any other dashless form fails with no message.
			if (projectKeyFullPart.toLowerCase().contains("bugid"))
				hint = "JIRA integration won't be enabled due to unsupported bugtraq url format. Use PRJ-%BUGID% instead of just %BUGID% ('PRJ' should be replaced by your project's JIRA key)";
			return new AuthnResult((String) null, hint);
		}

		return new AuthnResult(projectKeyFullPart.substring(0, dashPosition), null);
	}

	@Nullable
	private static String findUrlMarker(@NotNull String bugtraqUrl)
	{
		// The ViewIssue marker is checked first, so a URL containing both markers is cut at
		// "ViewIssue.jspa?key=".
		if (bugtraqUrl.contains("ViewIssue.jspa?key="))
			return "ViewIssue.jspa?key=";
		else if (bugtraqUrl.contains("browse/"))
			return "browse/";
		else
			return null;
	}
}
