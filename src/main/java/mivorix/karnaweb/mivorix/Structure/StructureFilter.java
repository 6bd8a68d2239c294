/*
 * Groups filter items under one title, with a flag that marks the group as a brand filter.
 */
package mivorix.karnaweb.mivorix.Structure;

import java.util.ArrayList;

public class StructureFilter {

    /**
     * Empty at construction; the setter swaps in the caller's list by reference.
     */
    ArrayList<StructureItemFilter> structureItemFilters=new ArrayList<>();
    String Title;
    /**
     * False unless setBrand(true) is called.
     */
    boolean isBrand;

    public ArrayList<StructureItemFilter> getStructureItemFilters() {
        return structureItemFilters;
    }

    public void setStructureItemFilters(ArrayList<StructureItemFilter> structureItemFilters) {
        this.structureItemFilters = structureItemFilters;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public boolean isBrand() {
        return isBrand;
    }

    public void setBrand(boolean brand) {
        isBrand = brand;
    }
}
