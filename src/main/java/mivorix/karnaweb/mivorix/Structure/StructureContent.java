package mivorix.karnaweb.mivorix.Structure;

/**
 * One content page (about us, rules and so on). Descrption keeps the spelling of its JSON key and
 * holds HTML.
 */
public class StructureContent {

    int ID;
    String Title;
    String Summery;
    String Descrption;
    String Image;

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public void setSummery(String Summery) {
        this.Summery = Summery;
    }

    public String getDescrption() {
        return Descrption;
    }

    public void setDescrption(String Descrption) {
        this.Descrption = Descrption;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String Image) {
        this.Image = Image;
    }
}
