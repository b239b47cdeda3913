/*
 * Wraps a list of Business objects, matching a JSON reply with a top-level results array; the
 * setter stores the given list and the getter returns that same list.
 */
package ixmeto.uco.co.il.yelowpages.rest.result;

import java.util.List;

import ixmeto.uco.co.il.yelowpages.model.Business;

public class BusinessResult {
    private List<Business> results;

    /**
     * @return The results
     */
    public List<Business> getResults() {
        return results;
    }

    /**
     * @param results The results
     */
    public void setResults(List<Business> results) {
        this.results = results;
    }
}
