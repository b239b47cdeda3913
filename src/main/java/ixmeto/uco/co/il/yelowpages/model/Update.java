/*
 * Holds a single last-update value as text, set and read through one getter and setter pair.
 */
package ixmeto.uco.co.il.yelowpages.model;

public class Update {
    private String LastUpdate;

    public String getLastUpdate() {
        return LastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        LastUpdate = lastUpdate;
    }
}
