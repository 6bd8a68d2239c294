package mivorix.karnaweb.mivorix.Structure;

/**
 * One item of a group list: a province, a city or a payee account.
 */
public class StructureGroup {

    int ID;
    String Title;
    String Image;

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

    public void setImage(String Image) {
        this.Image = Image;
    }
}
