package mivorix.karnaweb.mivorix.Structure;

/**
 * The contact-us page: Descrption (the JSON key's spelling) holds HTML and Image the map image
 * URL.
 */
public class StructureGetContactUS {

    String Descrption;
    String Image;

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
