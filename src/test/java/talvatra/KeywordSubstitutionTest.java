/*
 * Checks the two keyword encodings. The svn:keywords value is parsed by any name in any case and
 * written back with first names; the stored flag letters round-trip and reject unknown letters.
 */
package talvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class KeywordSubstitutionTest {

    @Test
    public void svnKeywordsValueIsReadByAnyNameIgnoringCaseAndWrittenByFirstNames() {
        // Spaces and a tab both separate the names. The unknown name "Bogus" is skipped, not
        // rejected.
        KeywordFlags flags = KeywordFormat.parse("lastchangedby  HeadURL\tId Bogus");
        assertTrue(flags.isExpandAuthor());
        assertTrue(flags.isExpandUrl());
        assertTrue(flags.isExpandId());
        assertFalse(flags.isExpandDate());
        assertFalse(flags.isExpandRevision());
        assertFalse(flags.isExpandHeader());
        // format writes the first name of each enabled keyword in a fixed order, not the names as
        // read.
        assertEquals("Author URL Id", KeywordFormat.format(flags));
        assertEquals(null, KeywordFlags.NONE.toKeywordString());
    }

    @Test
    public void storedFlagLettersRoundTripAndRejectUnknownLetters() throws ConfigException {
        KeywordFlags flags = KeywordFlags.parse(" u a ");
        // assertSame shows parse returns the very instance of(...) gives for the same flags, not
        // an equal copy.
        assertSame(KeywordFlags.of(true, false, false, false, true, false), flags);
        // The letters come out in a fixed order, "au", though they were given as "u a".
        assertEquals("au", KeywordFlags.toFlagString(flags));
        assertSame(KeywordFlags.NONE, KeywordFlags.parse(null));
        try {
            KeywordFlags.parse("ax");
            fail();
        } catch (ConfigException expected) {
        }
    }
}
