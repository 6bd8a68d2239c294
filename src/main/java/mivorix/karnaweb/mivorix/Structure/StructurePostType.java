/*
 * Holds one post option as shown in a post-type list, with its selection flag, through plain
 * getters and setters that do no checks.
 */
package mivorix.karnaweb.mivorix.Structure;

/**
 * One way of posting an order. Price_Str and Price_Long are set separately, so whoever fills one
 * fills the other. isSelected starts false.
 */
public class StructurePostType {

    int ID;
    String Title;
    String Description;
    String Image;
    String Price_Str;
    /**
     * Numeric form of the price, set through setPrice_Long; neither price setter updates the other
     * field.
     */
    long Price_Long;
    boolean isSelected;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String Image) {
        this.Image = Image;
    }

    public String getPrice_Str() {
        return Price_Str;
    }

    public void setPrice_Str(String Price_Str) {
        this.Price_Str = Price_Str;
    }

    public void setPrice_Long(long Price_Long) {
        this.Price_Long = Price_Long;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * This is the only writer of the flag. Nothing here clears the flag on other instances, so
     * keeping a single choice across a list is up to the caller.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
