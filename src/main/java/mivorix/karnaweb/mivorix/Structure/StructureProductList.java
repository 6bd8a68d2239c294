/*
 * Holds one product entry as a serializable bean: an ID, small image, badge ID, title, price text
 * and two flags. Each value is read and written through a plain getter and setter with no checks
 * or conversion, and each stays at its Java default until it is set.
 */
package mivorix.karnaweb.mivorix.Structure;

import java.io.Serializable;

public class StructureProductList implements Serializable {

    /**
     * Fields are package-private, so other classes in this package can set them directly and
     * bypass the setters.
     */
    int         ID;
    String      Image_Small;
    int         BadgeID;
    String      Title;
    /**
     * Price is kept as text, so nothing here parses, formats or compares it numerically.
     */
    String      Price;
    boolean     hasColor;
    boolean     hasSize;


    public boolean isHasColor() {
        return hasColor;
    }

    public void setHasColor(boolean hasColor) {
        this.hasColor = hasColor;
    }

    public boolean isHasSize() {
        return hasSize;
    }

    public void setHasSize(boolean hasSize) {
        this.hasSize = hasSize;
    }


    public int getBadgeID() {
        return BadgeID;
    }

    public void setBadgeID(int BadgeID) {
        this.BadgeID = BadgeID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getImage_Small() {
        return Image_Small;
    }

    public void setImage_Small(String Image_Small) {
        this.Image_Small = Image_Small;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String Price) {
        this.Price = Price;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }


}
