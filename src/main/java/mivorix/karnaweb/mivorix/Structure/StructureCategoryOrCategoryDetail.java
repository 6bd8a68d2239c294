package mivorix.karnaweb.mivorix.Structure;

/**
 * One category of the category grid. hasChildren tells whether a tap opens its sub-categories
 * (true) or its product list (false); it starts false.
 */
public class StructureCategoryOrCategoryDetail {

    int ID;
    String Title;
    String Image;
    boolean hasChildren;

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

    public String getImage() {
        return Image;
    }

    public void setImage(String Image) {
        this.Image = Image;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }
}
