/*
 * Checks that RegexUtil's replace changes every match and that a search lists each whole match
 * followed by its groups, then covers empty input and a bad pattern.
 */
package com.belrozo.base.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.regex.PatternSyntaxException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegexUtilTest {
    @Test
    public void B7_replaceAndSearch() {
        assertEquals("x-1-x-2", RegexUtil.regexReplace("a-1-b-2", "[ab]", "x"));
        RegexSearchResult r = RegexUtil.regexSearch("ab a", "a(b)?");
        assertTrue(r.isFound());
        // "ab" and its group "b" come from the first match; the second match, "a", has no group,
        // and no entry stands for it.
        assertEquals(List.of("ab", "b", "a"), r.getMatchCases());
    }

    @Test(expected = PatternSyntaxException.class)
    public void emptyInputs_giveEmpty_badPatternThrows() {
        assertEquals("", RegexUtil.regexReplace("", "a", "b"));
        assertFalse(RegexUtil.regexSearch("abc", null).isFound());
        assertFalse(RegexUtil.regexSearch("abc", "z").isFound());
        // The test passes only if every assert above holds and this unbalanced pattern then raises
        // PatternSyntaxException.
        RegexUtil.regexSearch("abc", "(");
    }
}
