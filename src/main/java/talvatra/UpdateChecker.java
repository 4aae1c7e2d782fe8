/*
 * Checks a remote feed for product news in a single run. The constructor fixes the query URL from
 * the entry's settings and custom parameters. run downloads and parses the document and keeps the
 * product nodes that match the product id and the known ids. From each it gathers a newer build, a
 * different major version, unseen infos and, through a second download, an unseen survey
 * descriptor. The chosen version and major then pass the isDue staggering test before everything
 * reaches the abstract onCheckComplete, while an AbortException ends the run with no callback.
 */
package talvatra;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

abstract class UpdateChecker implements Runnable {
  /**
   * Returns the ErrorReportingCallback subclass, which supplies onCheckComplete. Setting manual
   * also turns off isDue staggering and replaces the installation id in the query with the word
   * manual.
   */
  public static UpdateChecker create(
      boolean manual,
      ConnectionTimeouts connection,
      @org.jetbrains.annotations.NotNull AuthenticationPrompt auth,
      Map customParams,
      @org.jetbrains.annotations.NotNull UpdateOptions updateOptions,
      @org.jetbrains.annotations.NotNull SourceEntry categoryXmlExport,
      DialogDisplayer dialogDisplayer) {
    return new ErrorReportingCallback(manual, connection, auth, customParams, categoryXmlExport, dialogDisplayer, updateOptions);
  }

  protected UpdateChecker(
      boolean manual,
      @org.jetbrains.annotations.NotNull ConnectionTimeouts connection,
      @org.jetbrains.annotations.NotNull AuthenticationPrompt auth,
      Map customParams,
      @org.jetbrains.annotations.NotNull SourceEntry entry,
      DialogDisplayer dialogDisplayer) {
    this.manual = manual;
    // The query URL is built once, here, so its hours-since-last-check value reflects construction
    // time, not the moment run executes.
    this.url = buildCheckUrl(entry.getUrl(), entry.getSettings(), manual, entry.getSubtitle(), customParams);
    // Holds the entry label plus all its aliases. findProducts tests each product's match list
    // against this set.
    this.knownIds = new java.util.HashSet();
    this.knownIds.add(entry.getLabel());
    this.knownIds.addAll(entry.getAliases());
    this.settings = entry;
    this.connection = connection;
    this.prompt = auth;
    this.progress = dialogDisplayer;
  }

  @Override
  public void run() {
    Document document;
    try {
      // Any IOException from this debug hook takes the same path as a real fetch failure below.
      Debug.maybeSimulateIoError(0.5);
      document = fetchInfo(this.url, this.settings.getNote(), this.connection, this.settings.getOptions(), this.prompt, this.progress);
    } catch (IOException e) {
      log.error(e.getMessage(), e);
      // Reports the failure with every result argument null and the exception as the error.
      onCheckComplete(this.url, (ReleaseInfo)null, (MajorInfo)null, (List)null, (RepositoryDescriptor)null, e);
      return;
    } catch (AbortException cancelled) {
      log.info("Update-check cancelled.");
      // Cancellation returns without calling onCheckComplete, so a subclass gets no completion
      // signal in this case.
      return;
    }

    RemoteEntryInfo categoryXmlExport = this.settings.getCategory();
    ProductImpl keyword = this.settings.getSettings();
    // Runs after a successful fetch and before any product is examined, so it happens even when no
    // product matches.
    keyword.markChecked(categoryXmlExport);
    String productId = categoryXmlExport.getProductId();
    List productNodes = findProducts(document.getRootElement(), productId, this.knownIds);
    if (productNodes.isEmpty()) {
      log.info("No product information for \'" + productId + "\' found.");
      // infos is null here, whereas the matching path always passes a list, possibly empty.
      onCheckComplete(this.url, (ReleaseInfo)null, (MajorInfo)null, (List)null, (RepositoryDescriptor)null, (IOException)null);
    } else {
      ArrayList updatedInfos = new ArrayList();
      ReleaseInfo updatedVersion = null;
      MajorInfo updatedMajor = null;
      RepositoryDescriptor availableUpdate = null;
      Iterator updatedSurvey = productNodes.iterator();

      // The outer loop body runs once. The inner loop visits every product node, and the return at
      // its end leaves run.
      while(true) {
        while(updatedSurvey.hasNext()) {
          XmlNode surveyNode = (XmlNode)updatedSurvey.next();
          ReleaseInfo version = selectVersion(surveyNode);
          MajorInfo major = selectMajor(surveyNode);
          List infos = parseInfos(surveyNode);
          SurveyEntry nodes = selectSurvey(surveyNode);
          RepositoryDescriptor repositoryDescriptor = null;
          // A survey is fetched only when its id is not yet known to the product settings. The
          // descriptor read from its location is checked again by base name further down.
          if (nodes != null) {
            boolean previousVersion = keyword.isKnownSurvey(nodes.getId());
            if (!previousVersion) {
              try {
                URL previousMajor = new URL(nodes.getLocation());
                // A malformed survey location raises MalformedURLException, which is an
                // IOException. It is only logged, the survey is skipped, and the remaining
                // products are still processed.
                InputStream connectionStream = openStream(previousMajor, this.settings.getNote(), this.connection, this.settings.getOptions(), this.prompt, this.progress);
                Throwable updatedInfo = null;

                try {
                  repositoryDescriptor = RepositoryDescriptor.read(connectionStream);
                } catch (Throwable t) {
                  updatedInfo = t;
                  throw t;
                } finally {
                  if (connectionStream != null) {
                    if (updatedInfo != null) {
                      try {
                        connectionStream.close();
                      } catch (Throwable t) {
                        updatedInfo.addSuppressed(t);
                      }
                    } else {
                      connectionStream.close();
                    }
                  }

                }
              } catch (IOException e) {
                log.error(e.getMessage());
              } catch (AbortException cancelled) {
                log.info("Update-check cancelled.");
                // Cancellation during a survey download drops all results gathered so far, with no
                // callback.
                return;
              }
            }
          }

          Integer i = categoryXmlExport.getBuildNumber();
          // Keeps the highest build strictly above the installed one across all products. With
          // installed build 100 and products offering 105 and 103, 105 wins. A null installed
          // build turns version detection off.
          if (version != null && i != null && version.getBuildNumber() > i) {
            if (updatedVersion == null || version.getBuildNumber() > updatedVersion.getBuildNumber()) {
              log.info("Newer version " + version.getName() + " found.");
              updatedVersion = version;
            }
          }

          // Only the first product whose major version string differs from the installed one
          // counts, and later majors are ignored.
          if (major != null && updatedMajor == null && !major.getVersion().equals(categoryXmlExport.getMajorVersion())) {
            log.info("New rootMajor version " + major.getVersion() + " found.");
            updatedMajor = major;
          }

          String s;
          for(Iterator infoIterator = infos.iterator(); infoIterator.hasNext();) {
            RevisionInfo revisionList = (RevisionInfo)infoIterator.next();
            s = revisionList.getAuthor();
            // Infos from all products are collected in order, each kept when its getAuthor value
            // is not yet known. The same info offered by two products is added twice.
            if (!keyword.isKnownInfo(s)) {
              log.info("New info " + s + " found.");
              updatedInfos.add(revisionList);
            }
          }

          // Only the first descriptor whose base name is unknown is kept.
          if (repositoryDescriptor != null && availableUpdate == null && !keyword.isKnownSurvey(repositoryDescriptor.getBaseName())) {
            log.info("New survey \'" + repositoryDescriptor.getBaseName() + "\' found.");
            availableUpdate = repositoryDescriptor;
          }
        }

        // Staggering applies only to the single chosen version and major, after every product has
        // been scanned. Infos and the survey are never delayed.
        if (updatedVersion != null && !this.isDue(updatedVersion.getConfig())) {
          updatedVersion = null;
        }

        if (updatedMajor != null && !this.isDue(updatedMajor.getBuildConfig())) {
          updatedMajor = null;
        }

        // On this success path infos is always a list, possibly empty.
        onCheckComplete(this.url, updatedVersion, updatedMajor, updatedInfos, availableUpdate, (IOException)null);
        return;
      }
    }
  }

  /**
   * Decides whether a staged rollout already includes this installation. It answers true for a
   * null config, a manual check, a missing description, a density of zero, or a failed hash.
   * Rollout limits therefore apply only to automatic checks that have all inputs present.
   */
  private boolean isDue(BuildConfig updateInfo) {
    if (updateInfo != null && !this.manual) {
      String description = this.settings.getDescription();
      if (description == null) {
        return true;
      } else {
        int delay = updateInfo.getDelay();
        int density = updateInfo.getDensity();
        if (density == 0) {
          return true;
        } else {
          // only the share of installations whose hash modulo density is below delay gets the update now
          try {
            // With density 10 and delay 3, remainders 0, 1 and 2 pass and 3 to 9 wait, so about
            // three installations in ten see the update; delay 0 lets none through. A negative
            // density makes BigInteger.mod throw ArithmeticException, which this method does not
            // catch.
            BigInteger mod = Bootstrap.computeVersionHash(Collections.singletonList(description)).getValue().mod(BigInteger.valueOf((long)density));
            return mod.compareTo(BigInteger.valueOf((long)delay)) < 0;
          } catch (IOException e) {
            log.error(e.getMessage(), e);
            // A hash failure errs toward offering the update.
            return true;
          }
        }
      }
    } else {
      return true;
    }
  }

  /**
   * Without a dialog displayer, the connection is opened and its stream read directly. With one,
   * ProxyConnector.openStream also receives the user agent and the displayer.
   */
  private static InputStream openStream(URL url, String userAgent, ConnectionTimeouts connection, HttpProxySettings proxySettings, AuthenticationPrompt auth, DialogDisplayer dialogDisplayer) throws IOException {
    log.debug("Connecting to " + url);
    InputStream stream;
    if (dialogDisplayer == null) {
      stream = FileUtils3.getConnectionStream(ProxyConnector.openConnectionWith(url, connection, proxySettings, auth));
    } else {
      stream = ProxyConnector.openStream(userAgent, url, connection, proxySettings, auth, dialogDisplayer);
    }

    return stream;
  }

  /**
   * Parses the fetched stream with PlistReader. Proxy settings and the prompt must be non-null and
   * are checked as arguments 3 and 4.
   */
  private static Document fetchInfo(URL url, String userAgent, ConnectionTimeouts connection, @NotNull HttpProxySettings proxySettings, @NotNull AuthenticationPrompt auth, DialogDisplayer dialogDisplayer) throws IOException {
    if (proxySettings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    } else if (auth == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    } else {
      InputStream stream = openStream(url, userAgent, connection, proxySettings, auth, dialogDisplayer);
      Throwable primaryError = null;

      Document result;
      try {
        try {
          PlistReader reader = new PlistReader(stream);
          result = reader.read();
        } catch (XmlLookupException lookup) {
          // Wraps lookup failures as IOException so that run reports them like network errors. The
          // message names only the protocol and host, so the query with its installation id stays
          // out.
          throw new IOException("Problem while reading from " + url.getProtocol() + "://" + url.getHost(), lookup);
        }
      } catch (Throwable error) {
        primaryError = error;
        throw error;
      } finally {
        if (stream != null) {
          if (primaryError != null) {
            try {
              stream.close();
            } catch (Throwable t) {
              primaryError.addSuppressed(t);
            }
          } else {
            stream.close();
          }
        }

      }

      return result;
    }
  }

  /**
   * Returns, in document order, the product nodes whose id equals productId, and skips products
   * with no id. A product without a match attribute is always taken. Otherwise its comma-separated
   * ids, trimmed, are tested against knownIds: with match-type or, one shared id is enough, and
   * otherwise all must be known. For match "a, b" and knownIds {a}, only the or form is taken.
   */
  private static List findProducts(XmlNode root, String productId, Set knownIds) {
    List products = XmlElementUtils.findChildren(root, "product");
    ArrayList result = new ArrayList();
    Iterator productIterator = products.iterator();

    while(true) {
      while(true) {
        String id;
        XmlNode product;
        do {
          if (!productIterator.hasNext()) {
            return result;
          }

          product = (XmlNode)productIterator.next();
          id = product.getAttribute("id");
        } while(id == null);

        if (Objects.equals(productId, id)) {
          String matchIds = product.getAttribute("match");
          if (matchIds == null) {
            result.add(product);
          } else {
            HashSet ids = new HashSet();
            Iterator partIterator = StringUtils.split(matchIds, ",", false).iterator();

            while(partIterator.hasNext()) {
              String part = (String)partIterator.next();
              ids.add(part.trim());
            }

            boolean matchAny = "or".equals(product.getAttribute("match-type"));
            if (matchAny && CollectionUtils.containsAny(ids, knownIds) || !matchAny && knownIds.containsAll(ids)) {
              result.add(product);
              // A taken product with match-done set to true ends the scan. A product without a
              // match attribute never ends it early.
              if ("true".equals(product.getAttribute("match-done"))) {
                return result;
              }
            }
          }
        }
      }
    }
  }

  /**
   * Returns the product's single valid version. Unparseable entries are dropped, and two or more
   * valid ones count as ambiguous and give null.
   */
  private static ReleaseInfo selectVersion(XmlNode productNode) {
    ArrayList versions = new ArrayList();
    Iterator versionIterator = XmlElementUtils.findChildren(productNode, "version").iterator();

    while(versionIterator.hasNext()) {
      XmlNode versionNode = (XmlNode)versionIterator.next();
      ReleaseInfo version = parseVersion(versionNode);
      if (version != null) {
        versions.add(version);
      }
    }

    if (versions.size() >= 2) {
      log.warn("Multiple versions found.");
      return null;
    } else {
      return versions.isEmpty() ? null : (ReleaseInfo)versions.get(0);
    }
  }

  /**
   * Same single-entry rule as selectVersion, applied to major elements.
   */
  private static MajorInfo selectMajor(XmlNode productNode) {
    ArrayList majors = new ArrayList();
    Iterator majorIterator = XmlElementUtils.findChildren(productNode, "major").iterator();

    while(majorIterator.hasNext()) {
      XmlNode versionNode = (XmlNode)majorIterator.next();
      MajorInfo version = parseMajor(versionNode);
      if (version != null) {
        majors.add(version);
      }
    }

    if (majors.size() >= 2) {
      log.warn("Multiple majors found.");
      return null;
    } else {
      return majors.isEmpty() ? null : (MajorInfo)majors.get(0);
    }
  }

  @NotNull
  private static List parseInfos(XmlNode productNode) {
    List infoNodes = XmlElementUtils.findChildren(productNode, "info");
    ArrayList list = new ArrayList();
    Iterator result = infoNodes.iterator();

    while(result.hasNext()) {
      XmlNode surveyNode = (XmlNode)result.next();
      RevisionInfo version = parseInfo(surveyNode);
      if (version != null) {
        list.add(version);
      }
    }

    if (list == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return list;
    }
  }

  /**
   * Same single-entry rule as selectVersion, applied to survey elements.
   */
  private static SurveyEntry selectSurvey(XmlNode productNode) {
    ArrayList surveys = new ArrayList();
    Iterator surveyIterator = XmlElementUtils.findChildren(productNode, "survey").iterator();

    while(surveyIterator.hasNext()) {
      XmlNode version = (XmlNode)surveyIterator.next();
      SurveyEntry survey = parseSurvey(version);
      if (survey != null) {
        surveys.add(survey);
      }
    }

    if (surveys.size() >= 2) {
      log.warn("Multiple surveys found.");
      return null;
    } else {
      return surveys.isEmpty() ? null : (SurveyEntry)surveys.get(0);
    }
  }

  /**
   * Values come from child elements read by findChild, not from XML attributes. Build, name,
   * major-version and major-date are required; location, message, note and update settings are
   * optional. Any caught failure, including a non-numeric build, is logged as a warning and yields
   * null.
   */
  private static ReleaseInfo parseVersion(XmlNode versionNode) {
    Log2.assertTrue(versionNode.getName().equals("version"));

    try {
      int build = requireIntAttribute(versionNode, "build");
      String name = requireAttribute(versionNode, "name");
      String majorVersion = requireAttribute(versionNode, "major-version");
      Date majorDate = parseDate(versionNode, "major-date");
      URL location = parseUrlAttribute(versionNode, "location");
      String message = optionalAttribute(versionNode, "message");
      String note = optionalAttribute(versionNode, "note");
      BuildConfig updateSettings = parseUpdateSettings(versionNode);
      return new ReleaseInfo(build, name, majorVersion, majorDate, location, message, note, updateSettings);
    } catch (NumberFormatException | XmlLookupException | ParseException | MalformedURLException x) {
      log.warn(x.getMessage(), x);
      return null;
    }
  }

  /**
   * Without an update-url child there is no config, which isDue treats as due. A missing delay or
   * density defaults to 0, and density 0 also means due. A non-numeric value throws
   * NumberFormatException for the caller's catch.
   */
  private static BuildConfig parseUpdateSettings(XmlNode versionNode) throws MalformedURLException, XmlLookupException {
    URL updateUrl = parseUrlAttribute(versionNode, "update-url");
    if (updateUrl == null) {
      return null;
    } else {
      int delay = optionalIntAttribute(versionNode, "update-delay", 0);
      int density = optionalIntAttribute(versionNode, "update-density", 0);
      int maxDelay = optionalIntAttribute(versionNode, "update-density-max", 0);
      return new BuildConfig(updateUrl, delay, density, maxDelay);
    }
  }

  @org.jetbrains.annotations.Nullable
  private static RevisionInfo parseInfo(XmlNode infoNode) {
    Log2.assertTrue(infoNode.getName().equals("info"));

    try {
      String id = requireAttribute(infoNode, "id");
      Date date = parseDate(infoNode, "date");
      URL url = parseUrlAttribute(infoNode, "location");
      String message = requireAttribute(infoNode, "message");
      String note = parseInfoNote(infoNode);
      return new RevisionInfo(id, date, url, message, note);
    } catch (XmlLookupException | ParseException | MalformedURLException x) {
      log.debug(x.getMessage(), x);
      return null;
    }
  }

  /**
   * Joins the note's lines with newlines and turns each tab into a tab followed by a space, so a
   * line a<TAB>b becomes a<TAB> b. The note child and its text must both be present, as enforced
   * by Log2.requireNonNull.
   */
  private static String parseInfoNote(XmlNode infoNode) throws XmlLookupException {
    XmlNode noteNode = Log2.requireNonNull(XmlElementUtils.findChild(infoNode, "note", true));
    StringBuilder res = new StringBuilder();
    Iterator lineIterator = StringUtils.split((String)Log2.requireNonNull((Object)noteNode.getText()), false).iterator();

    while(lineIterator.hasNext()) {
      String line = (String)lineIterator.next();
      if (res.length() > 0) {
        res.append("\n");
      }

      String s = StringUtils.replace(line, "\t", "\t ");
      res.append(s);
    }

    return res.toString();
  }

  @org.jetbrains.annotations.Nullable
  private static MajorInfo parseMajor(XmlNode infoNode) {
    Log2.assertTrue(infoNode.getName().equals("major"));

    try {
      String version = requireAttribute(infoNode, "version");
      Date date = parseDate(infoNode, "date");
      URL url = parseUrlAttribute(infoNode, "location");
      String message = requireAttribute(infoNode, "message");
      String note = requireAttribute(infoNode, "note");
      BuildConfig updateSettings = parseUpdateSettings(infoNode);
      return new MajorInfo(version, date, url, message, note, updateSettings);
    } catch (NumberFormatException | XmlLookupException | ParseException | MalformedURLException x) {
      log.debug(x.getMessage(), x);
      return null;
    }
  }

  @org.jetbrains.annotations.Nullable
  private static SurveyEntry parseSurvey(XmlNode infoNode) {
    Log2.assertTrue(infoNode.getName().equals("survey"));

    try {
      String id = requireAttribute(infoNode, "id");
      String url = requireAttribute(infoNode, "location");
      return new SurveyEntry(id, url);
    } catch (XmlLookupException x) {
      log.debug(x.getMessage(), x);
      return null;
    }
  }

  @NotNull
  private static String requireAttribute(XmlNode antElement, String name) throws XmlLookupException {
    XmlNode node = XmlElementUtils.findChild(antElement, name, true);
    String text = node.getText();
    if (text == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return text;
    }
  }

  @org.jetbrains.annotations.Nullable
  private static String optionalAttribute(XmlNode antElement, String name) throws XmlLookupException {
    XmlNode node = XmlElementUtils.findChild(antElement, name, false);
    return node != null ? node.getText() : null;
  }

  @org.jetbrains.annotations.Nullable
  private static URL parseUrlAttribute(XmlNode antElement, String name) throws MalformedURLException, XmlLookupException {
    XmlNode node = XmlElementUtils.findChild(antElement, name, false);
    return node != null ? new URL(node.getText()) : null;
  }

  @NotNull
  private static Date parseDate(XmlNode antElement, String name) throws ParseException, XmlLookupException {
    XmlNode node = XmlElementUtils.findChild(antElement, name, true);
    Date date = dateFormat.parse(node.getText());
    if (date == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return date;
    }
  }

  /**
   * Non-numeric text throws NumberFormatException, which parseVersion catches.
   */
  private static int requireIntAttribute(XmlNode antElement, String name) throws XmlLookupException {
    XmlNode node = XmlElementUtils.findChild(antElement, name, true);
    return node != null ? Integer.parseInt(node.getText()) : 0;
  }

  /**
   * defaultValue is used only when the child is absent; present non-numeric text still throws.
   */
  private static int optionalIntAttribute(XmlNode antElement, String name, int defaultValue) throws XmlLookupException {
    XmlNode node = XmlElementUtils.findChild(antElement, name, false);
    return node != null ? Integer.parseInt(node.getText()) : defaultValue;
  }

  /**
   * Local file URLs are returned untouched, without any query. For other URLs, parameters are
   * appended after ?, or after & when the URL already has a query.
   */
  private static URL buildCheckUrl(URL baseUrl, ProductImpl comment, boolean manual, String prefix, Map customParams) {
    if (Objects.equals("file", baseUrl.getProtocol())) {
      return baseUrl;
    } else {
      StringBuilder urlValue = new StringBuilder();
      urlValue.append(baseUrl.toString());
      if (baseUrl.toString().contains("?")) {
        urlValue.append("&");
      } else {
        urlValue.append("?");
      }

      String param;
      // Keys are sorted naturally so the same map always yields the same query. Values are
      // appended as given.
      for(Iterator keyIterator = CollectionUtils.naturalSortedCopy(customParams.keySet()).iterator(); keyIterator.hasNext();) {
        param = (String)keyIterator.next();
        urlValue.append(param);
        urlValue.append("=");
        urlValue.append((String)customParams.get(param));
        urlValue.append("&");
      }

      urlValue.append(prefix);
      urlValue.append("=");
      // This parameter carries self in the debug mode, manual for manual checks, and otherwise the
      // installation id.
      if (Debug.updateCheckSelf) {
        urlValue.append("self");
      } else if (manual) {
        urlValue.append("manual");
      } else {
        urlValue.append(comment.getInstallationId());
      }

      urlValue.append("&last");
      urlValue.append(prefix);
      urlValue.append("=");
      Date lastCheckDate = comment.getPrevCheckTime();
      if (lastCheckDate == null) {
        urlValue.append("null");
      } else {
        // Counts whole hours since the previous check, truncated: 90 minutes is 5,400,000 ms,
        // giving 1.
        long hours = (System.currentTimeMillis() - lastCheckDate.getTime()) / 3600000L;
        urlValue.append(hours);
      }

      param = urlValue.toString();
      // Lowercasing and replacing spaces with hyphens apply to the whole string, base URL and
      // custom values included. With custom {b=2, a=1}, prefix p and a manual check 3 hours after
      // the last one, the query becomes a=1&b=2&p=manual&lastp=3 before LogFormat.format runs.
      param = param.toLowerCase();
      param = param.replace(' ', '-');
      param = LogFormat.format(param, true);

      try {
        return new URL(param);
      } catch (MalformedURLException x) {
        // A URL that cannot be rebuilt is treated as a programming error and surfaces as
        // BugException.
        throw new BugException(x);
      }
    }
  }

  private static final Logger2 log = Loggers.getLogger("q.application.update");
  /**
   * One instance is shared by every checker through the static parse methods.
   */
  private static final DateFormat dateFormat = DateFormats.wrapFormat(new SimpleDateFormat("yyyy-MM-dd"));
  private final boolean manual;
  private final URL url;
  private final Set knownIds;
  private final SourceEntry settings;
  private final ConnectionTimeouts connection;
  private final AuthenticationPrompt prompt;
  /**
   * May be null, in which case openStream connects without a dialog displayer.
   */
  private final DialogDisplayer progress;

  /**
   * Called at most once per run. After a fetch failure it gets the error with every other result
   * null. After a cancellation it is not called at all.
   */
  protected abstract void onCheckComplete(URL checkUrl, ReleaseInfo version, MajorInfo major, List infos, RepositoryDescriptor survey, IOException error);
}
