/*
 * Holds one news or blog entry for a list row: id, visit count, title, date and small image
 * reference, each behind a plain getter and setter.
 */
package mivorix.karnaweb.mivorix.Structure;

/**
 * One item of a news or blog list.
 */
public class StructureNewsBlog {

    int ID;
    /**
     * Starts at 0, so an entry never given a count shows 0 visits.
     */
    int VisitCount;
    String Title;
    String Date;
    /**
     * Only the small image is held; there is no field for a larger one.
     */
    String Image_Small;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getVisitCount() {
        return VisitCount;
    }

    public void setVisitCount(int VisitCount) {
        this.VisitCount = VisitCount;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public String getImage_Small() {
        return Image_Small;
    }

    public void setImage_Small(String Image_Small) {
        this.Image_Small = Image_Small;
    }
}
