package talvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Settings written at exit are read back at the next start: the merge/patch URL pairs of a
 * project and the Transactions view's known revisions.
 */
public class SettingsSaveTest {

  @Test
  public void mergeUrlPairsAreWrittenAndReadBack() throws Exception {
    final TypeRegistry types = new TypeRegistry();
    PatchUrlsSettings.registerSettings(types);
    final PatchUrlsSettings settings = new PatchUrlsSettings();
    settings.addLastSource(LocationPair.of(RepoUrl.parse("file:///tmp/r/trunk"), RepoUrl.parse("file:///tmp/r/branches/b1")));

    final PatchUrlsSettings read = (PatchUrlsSettings) XmlDocumentFiles.fromDocument(
      XmlDocumentFiles.toDocument(settings, "PatchUrlsSettings", types), types, XmlDescriptionErrorHandler.getInstance());

    assertEquals(1, read.getLastSources().size());
    final LocationPair pair = (LocationPair) read.getLastSources().get(0);
    assertEquals("file:///tmp/r/trunk", pair.getFrom().toString());
    assertEquals("file:///tmp/r/branches/b1", pair.getTo().toString());
  }

  @Test
  public void knownRevisionsAreKeptByRepositoryUrl() throws Exception {
    final TypeRegistry types = new TypeRegistry();
    types.register("TransactionKnownRevisionsSet", KnownRevisionsByLocation.class, KnownRevisionsByLocation::new);
    types.register("TransactionKnownRevisions", KnownRevisionRanges.class, KnownRevisionRanges::new);
    types.register("TransactionKnownRevisionEntry", DateRange.class, DateRange::new);
    final KnownRevisionsByLocation known = new KnownRevisionsByLocation();
    final KnownRevisionRanges ranges = new KnownRevisionRanges();
    ranges.addRange(10, 20);
    known.putRanges(RepoUrl.parse("file:///tmp/r"), ranges);

    final KnownRevisionsByLocation read = (KnownRevisionsByLocation) XmlDocumentFiles.fromDocument(
      XmlDocumentFiles.toDocument(known, "TransactionKnownRevisionsSet", types), types, XmlDescriptionErrorHandler.getInstance());

    final KnownRevisionRanges readRanges = read.getRanges(RepoUrl.parse("file:///tmp/r"));
    assertTrue(readRanges != null && readRanges.containsRange(15, 15));
  }
}
