/*
 * Wraps a list of Official objects, matching a JSON reply with a top-level results array; the
 * setter stores the given list and the getter returns that same list.
 */
package ixmeto.uco.co.il.yelowpages.rest.result;

import java.util.List;

import ixmeto.uco.co.il.yelowpages.model.Official;

public class OfficialResult {

    private List<Official> results;

    /**
     * @return The results
     */
    public List<Official> getResults() {
        return results;
    }

    /**
     * @param results The results
     */
    public void setResults(List<Official> results) {
        this.results = results;
    }
}
