/*
 * Wraps a list of SpecialCategory objects, matching a JSON reply with a top-level results array;
 * the setter stores the given list and the getter returns that same list.
 */
package ixmeto.uco.co.il.yelowpages.rest.result;

import java.util.List;

import ixmeto.uco.co.il.yelowpages.model.SpecialCategory;

public class SpecialCategoryResult {
    private List<SpecialCategory> results;

    /**
     * @return The results
     */
    public List<SpecialCategory> getResults() {
        return results;
    }

    /**
     * @param results The results
     */
    public void setResults(List<SpecialCategory> results) {
        this.results = results;
    }
}
