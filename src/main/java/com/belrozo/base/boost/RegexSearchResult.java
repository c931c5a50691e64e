package com.belrozo.base.boost;

import java.util.List;

/**
 * What RegexUtil.regexSearch hands back to the native core: whether anything matched, and the
 * matched texts.
 */
public class RegexSearchResult {
    private boolean found;
    private List<String> matchCases;

    public RegexSearchResult(boolean found, List<String> matchCases) {
        this.found = found;
        this.matchCases = matchCases;
    }

    public boolean isFound() {
        return found;
    }

    public void setFound(boolean found) {
        this.found = found;
    }

    public List<String> getMatchCases() {
        return matchCases;
    }

    public void setMatchCases(List<String> matchCases) {
        this.matchCases = matchCases;
    }
}
