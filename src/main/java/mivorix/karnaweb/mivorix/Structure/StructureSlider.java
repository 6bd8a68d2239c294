/*
 * Describes one slider entry by a group ID, a large image, a product ID and a list of filter IDs.
 * Unlike the product beans, it does not implement Serializable.
 */
package mivorix.karnaweb.mivorix.Structure;

import java.util.ArrayList;

public class StructureSlider {

    int                     GroupID;
    String                  Image_Big;
    int                     ProductID;
    /**
     * Starts as an empty list; setFilterID stores the given reference as is, so later changes to
     * the caller's list are seen here.
     */
    ArrayList<Integer> FilterID=new ArrayList<>();


    public int getGroupID() {
        return GroupID;
    }

    public void setGroupID(int GroupID) {
        this.GroupID = GroupID;
    }

    public String getImage_Big() {
        return Image_Big;
    }

    public void setImage_Big(String Image_Big) {
        this.Image_Big = Image_Big;
    }

    public int getProductID() {
        return ProductID;
    }

    public void setProductID(int ProductID) {
        this.ProductID = ProductID;
    }

    public ArrayList<Integer> getFilterID() {
        return FilterID;
    }

    public void setFilterID(ArrayList<Integer> FilterID) {
        this.FilterID = FilterID;
    }

}
