/*
 * Holds a title and a color code string, with a list of sub-products under that entry. It
 * implements Serializable, so serializing it also serializes the list and every element in it, and
 * those elements must be serializable as well.
 */
package mivorix.karnaweb.mivorix.Structure;

import java.io.Serializable;
import java.util.ArrayList;

public class StructureProductColorAndSize implements Serializable{
    /**
     * Starts as an empty list; the setter replaces it by reference and the getter returns the live
     * list.
     */
    ArrayList<StructureSubProduct> structureProductColor = new ArrayList<>();
    String Title;
    /**
     * Stored as given, with no check on its format.
     */
    String ColorCode;

    public ArrayList<StructureSubProduct> getStructureProductColor() {
        return structureProductColor;
    }

    public void setStructureProductColor(ArrayList<StructureSubProduct> structureProductColor) {
        this.structureProductColor = structureProductColor;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getColorCode() {
        return ColorCode;
    }

    public void setColorCode(String colorCode) {
        ColorCode = colorCode;
    }


}
