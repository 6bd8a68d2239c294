/*
 * Pairs a title with a list of StructurePropertyDetail entries in a serializable bean, and exposes
 * both through a getter and setter each.
 */
package mivorix.karnaweb.mivorix.Structure;

import java.io.Serializable;
import java.util.ArrayList;

public class StructureProductProperty implements Serializable {

    String                  Title;
    /**
     * Starts as an empty list rather than null, and the getter returns this same list, so callers
     * that add to it change this object.
     */
    ArrayList<StructurePropertyDetail> structurePropertyDetails =new ArrayList<>();


    public ArrayList<StructurePropertyDetail> getStructurePropertyDetails() {
        return structurePropertyDetails;
    }

    public void setStructurePropertyDetails(ArrayList<StructurePropertyDetail> structurePropertyDetails) {
        this.structurePropertyDetails = structurePropertyDetails;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }



}
