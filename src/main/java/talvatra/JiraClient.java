/*
 * Talks to the JIRA REST API version 2 under the configured base URL. It lists project versions,
 * resolutions and statuses, fetches single issues, runs paged JQL searches and posts transitions
 * that resolve an issue. Each public call builds a fresh BasicAuthHttpRequest whose credentials
 * come from a JiraClientContext, and sends every GET and POST through getJson or postJson, which
 * turn a not-found response into a clearer error. Search pages go through paginate to
 * JiraSearchPageHandler, which calls parseIssue back for each issue and hands the results to an
 * IssueConsumer. Closed status names are read once into CLOSED_STATES and decide which transitions
 * parseIssue keeps.
 */
package talvatra;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class JiraClient {
   private static final Logger2 LOG = Loggers.getLogger("sc.jira.client");
   /**
    * Holds lower-cased closed status names, filled once by the static block; isClosedState
    * lower-cases its argument, so entries configured with upper case also match.
    */
   private static final Set CLOSED_STATES = new HashSet();
   /**
    * Package-visible so JiraClientContext can read credentials from it and store SSL errors and
    * user names in it; it also supplies the base URL that every request starts with.
    */
   final JiraSettings settings;
   private final HttpProxySettings httpConfig;
   private final AuthenticationPrompt proxyConfig;

   /**
    * Maps a key pair, built from each entry's getId and getTitle, to that entry's rank. parseIssue
    * later looks ranks up by a pair of project key and version id. An empty list yields an empty
    * map, and every fix version then parses with priority 0.
    */
   public static Map buildPriorityMap(List versions) {
      Map priorities = new HashMap();
      Iterator iterator = versions.iterator();

      while(iterator.hasNext()) {
         NamedEntry version = (NamedEntry)iterator.next();
         priorities.put(new AuthnResult(version.getId(), version.getTitle()), version.getRank());
      }

      return priorities;
   }

   /**
    * A status counts as closed when its lower-cased form is in CLOSED_STATES; the comparison is
    * case-insensitive on both sides.
    */
   public static boolean isClosedState(@NotNull String state) {
      if (state == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         return CLOSED_STATES.contains(state.toLowerCase());
      }
   }

   public JiraClient(JiraSettings settings, HttpProxySettings httpConfig, AuthenticationPrompt proxyConfig) {
      this.settings = settings;
      this.httpConfig = httpConfig;
      this.proxyConfig = proxyConfig;
   }

   /**
    * Logs resolutions, statuses and the project's versions, one line per entry. Only the versions
    * request uses projectKey; the other two lists are server-wide. All three calls share one
    * request, and a failing call ends the method after the lines already logged.
    */
   public void printProjectMetadata(String projectKey) throws IOException {
      HttpRequest request = this.createRestClient();
      LOG.info("Querying resolutions for " + projectKey + "...");
      Iterator iterator = ((JSONArray)this.getJson("resolution", JSONArray.class, request)).iterator();

      JSONObject entry;
      while(iterator.hasNext()) {
         entry = (JSONObject)iterator.next();
         LOG.info(" ... " + entry.get("id") + ": " + entry.get("name"));
      }

      LOG.info("Querying statuses for " + projectKey + "...");
      iterator = ((JSONArray)this.getJson("status", JSONArray.class, request)).iterator();

      while(iterator.hasNext()) {
         entry = (JSONObject)iterator.next();
         LOG.info(" ... " + entry.get("id") + ": " + entry.get("name"));
      }

      LOG.info("Querying versions for " + projectKey + "...");
      iterator = ((JSONArray)this.getJson("project/" + projectKey + "/versions", JSONArray.class, request)).iterator();

      while(iterator.hasNext()) {
         entry = (JSONObject)iterator.next();
         LOG.info(" ... " + entry.get("id") + ": " + entry.get("name") + ";released=" + entry.get("released") + ";archived=" + entry.get("archived"));
      }

   }

   /**
    * Keeps only versions whose released flag is present and false, drops archived ones unless
    * includeArchived is set, and skips entries without an id or name. Ranks follow the server's
    * order and count only kept entries. For A unreleased, B archived and C unreleased with
    * includeArchived, A gets 0, B gets 1 + 1000 = 1001 and C gets 2. Without includeArchived, A
    * gets 0 and C gets 1.
    */
   public List getUnreleasedVersions(String projectKey, boolean includeArchived) {
      HttpRequest request = this.createRestClient();
      JSONArray versionsJson = (JSONArray)this.getJson("project/" + projectKey + "/versions", JSONArray.class, request);
      List versions = new ArrayList();
      int index = 0;
      Iterator iterator = versionsJson.iterator();

      while(iterator.hasNext()) {
         JSONObject versionJson = (JSONObject)iterator.next();
         Boolean released = (Boolean)RestClient.getJsonValue(versionJson, "released", Boolean.class);
         if (released != null && !released) {
            boolean archived = Boolean.TRUE.equals(RestClient.getJsonValue(versionJson, "archived", Boolean.class));
            if (!archived || includeArchived) {
               String id = (String)RestClient.getJsonValue(versionJson, "id", String.class);
               String name = (String)RestClient.getJsonValue(versionJson, "name", String.class);
               if (id != null && name != null) {
                  // archived versions are ranked after all others
                  int priority = index++;
                  if (archived) {
                     priority += 1000;
                  }

                  versions.add(new NamedEntry(projectKey, id, name, priority));
               }
            }
         }
      }

      return versions;
   }

   public JiraQuery getIssue(String issueKey) throws IOException {
      HttpRequest request = this.createRestClient();
      // Expanding transitions is what lets parseIssue find closing transitions here.
      JSONObject issueJson = (JSONObject)this.getJson("issue/" + issueKey + "?expand=transitions,operations", JSONObject.class, request);
      // The empty priority map gives every fix version priority 0.
      return this.parseIssue(issueJson, Collections.emptyMap());
   }

   /**
    * The jql text is appended to the URL unchanged, after startAt. Returns true once every page
    * was fetched and false when the consumer stopped early. versionPriorities is the rank lookup
    * that parseIssue applies to each issue's fix versions, such as the map from buildPriorityMap.
    */
   public boolean searchIssues(String jql, IssueConsumer consumer, @NotNull Map versionPriorities) throws IOException, RequestException {
      if (versionPriorities == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else {
         return this.paginate("search", "&jql=" + jql, new JiraSearchPageHandler(this, versionPriorities, consumer));
      }
   }

   @SneakyThrows
   public void resolveIssue(String issueKey, IssueResolution resolution, List versions, Transition transition) throws IOException {
      if (transition == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      } else {
         Log2.assertTrue(versions == null || versions.size() > 0);
         HttpRequest request = this.createRestClient();
         JSONObject issueJson = (JSONObject)this.getJson("issue/" + issueKey, JSONObject.class, request);
         JSONObject resolutionJson = null;
         Iterator iterator;
         if (resolution != null) {
            iterator = ((JSONArray)this.getJson("resolution", JSONArray.class, request)).iterator();

            while(iterator.hasNext()) {
               JSONObject candidate = (JSONObject)iterator.next();
               // The resolution's code is matched against each server resolution id, and the first
               // match is sent back as the full JSON object.
               if (Objects.equals(RestClient.requireJsonValue(candidate, "id", String.class), resolution.getCode())) {
                  resolutionJson = candidate;
                  break;
               }
            }

            if (resolutionJson == null) {
               throw new IOException("Could not find resolution with id=" + resolution.getCode());
            }
         }

         // Versions are read from the issue's own project, so requested ids that belong to other
         // projects never match.
         String projectKey = (String)RestClient.getJsonValue(issueJson, "fields/project/key", String.class);
         JSONArray projectVersions = (JSONArray)this.getJson("project/" + projectKey + "/versions", JSONArray.class, request);
         Set versionIds = new HashSet();
         JSONArray fixVersions;
         if (versions != null) {
            iterator = versions.iterator();

            while(iterator.hasNext()) {
               NamedEntry version = (NamedEntry)iterator.next();
               versionIds.add(version.getTitle());
            }

            fixVersions = new JSONArray();
            Iterator versionIterator = projectVersions.iterator();

            while(versionIterator.hasNext()) {
               JSONObject versionJson = (JSONObject)versionIterator.next();
               // Requested ids missing from the project are left out as long as at least one
               // matches. Asking for ids 10 and 99 where only 10 exists sends version 10 alone.
               if (versionIds.contains(RestClient.requireJsonValue(versionJson, "id", String.class))) {
                  fixVersions.add(versionJson);
               }
            }

            if (fixVersions.isEmpty()) {
               throw new IOException("Could not find version with ids=" + versionIds);
            }
         } else {
            fixVersions = null;
         }

         JSONObject transitionJson = new JSONObject();
         transitionJson.put("id", transition.getId());
         JSONObject fields = new JSONObject();
         if (resolutionJson != null) {
            fields.put("resolution", resolutionJson);
         }

         if (fixVersions != null) {
            fields.put("fixVersions", fixVersions);
         }

         // The body has the shape {transition:{id}, fields:{resolution?, fixVersions?}}; with
         // neither optional field set, fields is an empty object.
         JSONObject body = new JSONObject();
         body.put("transition", transitionJson);
         body.put("fields", fields);
         // versionIds is empty when versions was null, so the log then shows an empty list.
         LOG.info("Resolving issue " + issueKey + " in versions " + CollectionUtils.naturalSortedCopy(versionIds) + ", resolution=" + resolution + ", transition=" + transition.getName() + "(" + transition.getId() + ")");
         // The returned value is not used, so no result type is given.
         this.postJson("issue/" + issueKey + "/transitions", (Class)null, body, request);
      }
   }

   /**
    * Builds a JiraQuery from one issue object. key, fields, project key, summary and issue type id
    * are read with requireJsonValue, while status and description may be absent. Each fix version
    * takes its rank from versionPriorities, keyed by project key and version id, or 0 when the map
    * has no entry. Only transitions whose target status passes isClosedState are kept.
    * searchIssues adds no expand parameter, so its issues carry transitions only if the response
    * holds them anyway.
    */
   JiraQuery parseIssue(JSONObject issueJson, @NotNull Map versionPriorities) throws IOException {
      if (versionPriorities == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         String key = (String)RestClient.requireJsonValue(issueJson, "key", String.class);
         JSONObject fields = (JSONObject)RestClient.requireJsonValue(issueJson, "fields", JSONObject.class);
         String projectKey = (String)RestClient.requireJsonValue(fields, "project/key", String.class);
         String status = (String)RestClient.getJsonValue(fields, "status/name", String.class);
         String summary = (String)RestClient.requireJsonValue(fields, "summary", String.class);
         String description = (String)RestClient.getJsonValue(fields, "description", String.class);
         IssueType issueType = IssueType.fromCode((String)RestClient.requireJsonValue(fields, "issuetype/id", String.class));
         LOG.debug(() -> {
            return "Parsing issue " + key + " (" + issueType + ")";
         });
         JSONArray fixVersionsJson = (JSONArray)RestClient.getJsonValue(fields, "fixVersions", JSONArray.class);
         List fixVersions = new ArrayList();
         if (fixVersionsJson != null) {
            Iterator versionIterator = fixVersionsJson.iterator();

            while(versionIterator.hasNext()) {
               JSONObject versionJson = (JSONObject)versionIterator.next();
               String versionId = (String)RestClient.requireJsonValue(versionJson, "id", String.class);
               String versionName = (String)RestClient.requireJsonValue(versionJson, "name", String.class);
               Integer priority = (Integer)versionPriorities.get(new AuthnResult(projectKey, versionId));
               LOG.debug(() -> {
                  return "  ... fix version '" + versionName + "' (" + versionId + ") with priority " + (priority != null ? String.valueOf(priority) : "<null>");
               });
               fixVersions.add(new NamedEntry(projectKey, versionId, versionName, priority != null ? priority : 0));
            }
         }

         Iterable transitionsJson = (JSONArray)RestClient.getJsonValue(issueJson, "transitions", JSONArray.class);
         List closingTransitions = new ArrayList();
         if (transitionsJson != null) {
            Iterator transitionIterator = transitionsJson.iterator();

            while(transitionIterator.hasNext()) {
               JSONObject transitionJson = (JSONObject)transitionIterator.next();
               String transitionName = (String)RestClient.getJsonValue(transitionJson, "name", String.class);
               String targetStatus = (String)RestClient.getJsonValue(transitionJson, "to/name", String.class);
               // A transition without a target status name never counts as closing.
               boolean closing = targetStatus != null && isClosedState(targetStatus);
               LOG.debug(() -> {
                  return "  ... transition '" + transitionName + "' to '" + targetStatus + "', closing=" + closing;
               });
               if (closing) {
                  // id and name are required only for closing transitions; other transitions may
                  // lack them.
                  String closingId = (String)RestClient.requireJsonValue(transitionJson, "id", String.class);
                  String closingName = (String)RestClient.requireJsonValue(transitionJson, "name", String.class);
                  closingTransitions.add(new Transition(closingId, closingName));
               }
            }
         }

         JiraQuery issue = new JiraQuery(key, summary, description, issueType, status, fixVersions, closingTransitions);
         if (issue == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return issue;
         }
      }
   }

   /**
    * Requests pages until the server's startAt plus maxResults reaches total, and hands each page
    * to the handler before that check. With total 120 and maxResults 50, it fetches startAt 0, 50
    * and 100; then 150 >= 120 returns true. If the handler returns false on any page but the last,
    * the loop ends and the method returns false. A total of 0 still handles one empty page and
    * returns true.
    */
   private boolean paginate(String path, String query, IssuePageHandler handler) throws IOException, RequestException {
      HttpRequest request = this.createRestClient();
      long startAt = 0L;

      boolean proceed;
      do {
         JSONObject page = (JSONObject)this.getJson(path + "?startAt=" + startAt + query, JSONObject.class, request);
         JSONArray issues = (JSONArray)RestClient.requireJsonValue(page, "issues", JSONArray.class);
         proceed = handler.handlePage(issues);
         int total = ((Long)RestClient.requireJsonValue(page, "total", Long.class)).intValue();
         // The next offset comes from the server's own startAt and maxResults, so the step follows
         // whatever page size the server reports.
         startAt = (long)((Long)RestClient.requireJsonValue(page, "startAt", Long.class)).intValue() + (long)((Long)RestClient.requireJsonValue(page, "maxResults", Long.class)).intValue();
         if (startAt >= (long)total) {
            return true;
         }
      } while(proceed);

      return false;
   }

   @SneakyThrows
   private Object getJson(String path, Class resultType, HttpRequest request) {
      try {
         return request.get2(this.settings.getBaseUrl() + "rest/api/2/" + path, resultType);
      } catch (FileNotFoundException e) {
         LOG.error(e.getMessage());
         throw this.diagnoseNotFound(request, e);
      }
   }

   /**
    * Builds the URL and handles not-found the same way as getJson, for POST requests with a JSON
    * body.
    */
   private Object postJson(String path, Class resultType, JSONObject body, HttpRequest request) throws IOException, RequestException {
      try {
         return request.post(this.settings.getBaseUrl() + "rest/api/2/" + path, resultType, body);
      } catch (FileNotFoundException e) {
         LOG.error(e.getMessage());
         throw this.diagnoseNotFound(request, e);
      }
   }

   /**
    * Makes a new request and context on each call, so credentials are read from settings only when
    * a request asks for them.
    */
   private HttpRequest createRestClient() {
      JiraClientContext context = new JiraClientContext(this);
      return new BasicAuthHttpRequest(context, this.httpConfig, this.proxyConfig);
   }

   /**
    * Probes rest/auth/1/session. If that answers, the server is reachable and only the REST path
    * was missing, so the caller gets an IOException about the JIRA version requirement with the
    * original message appended. If the probe fails as well, the original not-found exception is
    * returned unchanged.
    */
   private IOException diagnoseNotFound(HttpRequest request, FileNotFoundException notFound) {
      try {
         request.get2(this.settings.getBaseUrl() + "rest/auth/1/session", JSONObject.class);
         return new IOException("Could not invoke REST API. This might mean that your JIRA version is too old (at least version 5 is required). Details:\n\n" + notFound.getMessage());
      } catch (IOException e) {
         return notFound;
      } catch (RequestException e) {
         return notFound;
      }
   }

   static {
      // Runs once when the class loads, so later changes to jira.closedStates are not seen. The
      // characters ',' and ';' are passed as separators, and each entry is trimmed and
      // lower-cased, so " Done " is stored as "done".
      List states = StringUtils.split(Settings.getString("jira.closedStates", "resolved,closed,done"), ",;", false);
      Iterator iterator = states.iterator();

      while(iterator.hasNext()) {
         String state = (String)iterator.next();
         String trimmed = StringUtils.trim(state);
         CLOSED_STATES.add(trimmed.toLowerCase());
      }

   }
}
