/*
 * Static helpers that run a regular expression over a string: one replaces every match, the other
 * collects the text of each match and its non-empty capturing groups into a RegexSearchResult.
 * Both log their inputs first and return an empty result when the content or pattern is empty or
 * null.
 */
package com.belrozo.base.boost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import us.zoom.video_sdk.Logger2;
import us.zoom.video_sdk.StringUtil;

public final class RegexUtil {
  private static final String TAG = "RegexUtil";
  
  private RegexUtil() { }

  public static String regexReplace(String content, String regex, String replace) {
    Logger2.e(TAG, "regexReplace() content=" + content + ", regex=" + regex + ", replacement=" + replace);
    if (StringUtil.isEmptyOrNull(content) || StringUtil.isEmptyOrNull(regex)) {
      return "";
    }
    // The replacement follows String.replaceAll rules, so a dollar sign or backslash in it is
    // treated specially, and a malformed regex throws PatternSyntaxException.
    return content.replaceAll(regex, replace);
  }

  public static RegexSearchResult regexSearch(String content, String regex) {
    Logger2.e(TAG, "regexSearch() content=" + content + ", regex=" + regex);
    // Default value when no match found is <code>empty</code>
    RegexSearchResult result = new RegexSearchResult(false, Collections.EMPTY_LIST);

    if (StringUtil.isEmptyOrNull(content) || StringUtil.isEmptyOrNull(regex)) {
      return result;
    }
    
    ArrayList<String> matchCases = new ArrayList<>();
    Pattern p = Pattern.compile(regex);
    Matcher m = p.matcher(content);
    
    while (m.find()) {
      // Group 0 is the whole match, followed by each capturing group
      int groupCnt = m.groupCount() + 1;
      
      // For content "a1b2" and regex "([a-z])(\d)", the first find adds "a1", "a", "1", so the
      // whole match always precedes its groups, and groups that are empty or did not take part are
      // skipped.
      for (int i = 0; i != groupCnt; ++i) {
        if (!StringUtil.isEmptyOrNull(m.group(i))) {
          matchCases.add(m.group(i));
        }
      }
    }

    // Found is true only if some non-empty text was collected, so a pattern matching only empty
    // strings reports not found.
    result.setFound(!matchCases.isEmpty());
    result.setMatchCases(matchCases);

    return result;
  }
  
}
