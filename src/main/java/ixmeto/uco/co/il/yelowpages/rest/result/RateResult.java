/*
 * Wraps a list of Rate objects, matching a JSON reply with a top-level results array; the setter
 * stores the given list and the getter returns that same list.
 */
package ixmeto.uco.co.il.yelowpages.rest.result;

import java.util.List;

import ixmeto.uco.co.il.yelowpages.model.Rate;

public class RateResult {
    private List<Rate> results;

    /**
     * @return The results
     */
    public List<Rate> getResults() {
        return results;
    }

    /**
     * @param results The results
     */
    public void setResults(List<Rate> results) {
        this.results = results;
    }
}
