package mivorix.karnaweb.mivorix.Structure;

import java.util.ArrayList;

/**
 * The checked item ids of one filter tab, kept in G.tabFilters so that the filter screen can
 * restore its ticks. The list starts empty, and the getter returns the live list.
 */
public class TabFilter {

    ArrayList<Integer> IDs=new ArrayList<>();

    public ArrayList<Integer> getIDs() {
        return IDs;
    }

    public void setIDs(ArrayList<Integer> IDs) {
        this.IDs = IDs;
    }
}
