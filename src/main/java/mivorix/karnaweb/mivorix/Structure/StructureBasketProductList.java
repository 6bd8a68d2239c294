/*
 * Holds a basket's order lines, its invoice ID and six summary values, all kept as strings exactly
 * as set.
 */
package mivorix.karnaweb.mivorix.Structure;

import java.util.ArrayList;

public class StructureBasketProductList {
    /**
     * Starts as an empty list, so the getter returns non-null until a setter call passes null.
     */
    ArrayList<StructureOrderList> structureOrderLists = new ArrayList<>();
    int InvoiceID;
    /**
     * The six Sum fields are plain strings; no arithmetic or formatting happens in this class.
     */
    String Sum_1_Products;
    String Sum_2_Discount;
    String Sum_3_AfterDiscount;
    String Sum_4_Weight;
    String Sum_5_Post;
    String Sum_6_Payment;

    /**
     * Returns the stored list itself, so any change a caller makes to it shows up in this object.
     */
    public ArrayList<StructureOrderList> getStructureOrderLists() {
        return structureOrderLists;
    }

    /**
     * Keeps the reference it is given, so later changes to the caller's list are seen here as
     * well.
     */
    public void setStructureOrderLists(ArrayList<StructureOrderList> structureOrderLists) {
        this.structureOrderLists = structureOrderLists;
    }

    public int getInvoiceID() {
        return InvoiceID;
    }

    public void setInvoiceID(int invoiceID) {
        InvoiceID = invoiceID;
    }

    public String getSum_1_Products() {
        return Sum_1_Products;
    }

    public void setSum_1_Products(String sum_1_Products) {
        Sum_1_Products = sum_1_Products;
    }

    public String getSum_2_Discount() {
        return Sum_2_Discount;
    }

    public void setSum_2_Discount(String sum_2_Discount) {
        Sum_2_Discount = sum_2_Discount;
    }

    public String getSum_3_AfterDiscount() {
        return Sum_3_AfterDiscount;
    }

    public void setSum_3_AfterDiscount(String sum_3_AfterDiscount) {
        Sum_3_AfterDiscount = sum_3_AfterDiscount;
    }

    public String getSum_4_Weight() {
        return Sum_4_Weight;
    }

    public void setSum_4_Weight(String sum_4_Weight) {
        Sum_4_Weight = sum_4_Weight;
    }

    public String getSum_5_Post() {
        return Sum_5_Post;
    }

    public void setSum_5_Post(String sum_5_Post) {
        Sum_5_Post = sum_5_Post;
    }

    public String getSum_6_Payment() {
        return Sum_6_Payment;
    }

    public void setSum_6_Payment(String sum_6_Payment) {
        Sum_6_Payment = sum_6_Payment;
    }
}
