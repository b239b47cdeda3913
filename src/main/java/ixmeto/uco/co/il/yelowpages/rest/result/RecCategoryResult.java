/*
 * Wraps a list of RecommendedCategory objects, matching a JSON reply with a top-level results
 * array; the setter stores the given list and the getter returns that same list.
 */
package ixmeto.uco.co.il.yelowpages.rest.result;

import java.util.List;

import ixmeto.uco.co.il.yelowpages.model.RecommendedCategory;

public class RecCategoryResult {
    private List<RecommendedCategory> results;

    /**
     * @return The results
     */
    public List<RecommendedCategory> getResults() {
        return results;
    }

    /**
     * @param results The results
     */
    public void setResults(List<RecommendedCategory> results) {
        this.results = results;
    }
}
