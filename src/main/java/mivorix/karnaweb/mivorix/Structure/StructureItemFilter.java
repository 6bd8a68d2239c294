/*
 * Holds a filter item's id, title and tick flag; the flag is changed in place through setCheck.
 */
package mivorix.karnaweb.mivorix.Structure;

/**
 * One checkable item of a filter group. isCheck starts false.
 */
public class StructureItemFilter {

    int ID;
    String Title;
    boolean isCheck;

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

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * The flag lives on the item itself, so every holder of this object sees the same tick.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }
}
