/*
 * Holds the delivery data for one invoice: a list of post types, address and phone fields, a PO
 * box and a validity flag.
 */
package mivorix.karnaweb.mivorix.Structure;

import java.util.ArrayList;

public class StructureBasketViewPost {
    /**
     * Created empty, so callers can read or add to it without a null check unless it has been
     * replaced with null.
     */
    ArrayList<StructurePostType> structurePostTypes = new ArrayList<>();
    int InvoiceID;
    String Post_Address;
    String Post_Tel;
    String Post_Mobile;
    String Post_POBox;
    /**
     * Defaults to false until setValid is called; the getter is named isValid, the same as the
     * field.
     */
    boolean isValid;

    public ArrayList<StructurePostType> getStructurePostTypes() {
        return structurePostTypes;
    }

    /**
     * The list passed in is stored as is, not copied.
     */
    public void setStructurePostTypes(ArrayList<StructurePostType> structurePostTypes) {
        this.structurePostTypes = structurePostTypes;
    }

    public int getInvoiceID() {
        return InvoiceID;
    }

    public void setInvoiceID(int invoiceID) {
        InvoiceID = invoiceID;
    }

    public String getPost_Address() {
        return Post_Address;
    }

    public void setPost_Address(String post_Address) {
        Post_Address = post_Address;
    }

    public String getPost_Tel() {
        return Post_Tel;
    }

    public void setPost_Tel(String post_Tel) {
        Post_Tel = post_Tel;
    }

    public String getPost_Mobile() {
        return Post_Mobile;
    }

    public void setPost_Mobile(String post_Mobile) {
        Post_Mobile = post_Mobile;
    }

    public String getPost_POBox() {
        return Post_POBox;
    }

    public void setPost_POBox(String post_POBox) {
        Post_POBox = post_POBox;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }
}
