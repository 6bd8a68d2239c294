/*
 * Holds one news or blog entry: its title, summary, full description, date, big image path, ID and
 * visit count.
 */
package mivorix.karnaweb.mivorix.Structure;

public class StructureNewsBlogDetail {

    String Date;
    String Description;
    String Summery;
    String Title;
    String Image_Big;
    /**
     * ID and VisitCount are ints that default to 0 until their setters run.
     */
    int ID;
    /**
     * Stored as set; nothing in this class increments it.
     */
    int VisitCount;

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getSummery() {
        return Summery;
    }

    public void setSummery(String summery) {
        Summery = summery;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getImage_Big() {
        return Image_Big;
    }

    /**
     * Keeps the image path exactly as given.
     */
    public void setImage_Big(String image_Big) {
        Image_Big = image_Big;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getVisitCount() {
        return VisitCount;
    }

    public void setVisitCount(int visitCount) {
        VisitCount = visitCount;
    }
}
