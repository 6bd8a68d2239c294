/*
 * Holds the paths of a small and a large image, and is Serializable so it can be passed as a
 * whole.
 */
package mivorix.karnaweb.mivorix.Structure;

import java.io.Serializable;

public class StructureGallery implements Serializable {
    String Image_Small;
    String Image_Big;

    public String getImage_Big() {
        return Image_Big;
    }

    public void setImage_Big(String image_Big) {
        Image_Big = image_Big;
    }

    public String getImage_Small() {
        return Image_Small;
    }

    public void setImage_Small(String image_Small) {
        Image_Small = image_Small;
    }
}
