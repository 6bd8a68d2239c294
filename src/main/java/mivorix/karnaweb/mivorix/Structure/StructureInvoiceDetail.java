/*
 * Gathers the details of one invoice: its order lines, the nested online, wallet and card payment
 * objects, delivery contact fields, price strings, date, description and several integer codes.
 * Every list and nested object is created empty at construction, so each getter returns a usable
 * object until a setter replaces it, possibly with null. Setters store the references they are
 * given, and getters return the live objects, so changes made through either side are shared.
 */
package mivorix.karnaweb.mivorix.Structure;

import java.util.ArrayList;

public class StructureInvoiceDetail {

    ArrayList<StructureOrderList> structureOrderLists = new ArrayList<>();
    StructurePaymentOnline structurePaymentOnline = new StructurePaymentOnline();
    /**
     * The wallet part is a StructureFromWallet that holds its amounts both as long and as string
     * values.
     */
    StructureFromWallet structureFromWallet = new StructureFromWallet();
    StructurePaymentCard structurePaymentCard = new StructurePaymentCard();
    /**
     * The four Post fields hold the delivery phone, mobile, address and PO box as strings, without
     * validation.
     */
    String Post_1_Tel;
    String Post_2_Mobile;
    String Post_3_Address;
    String Post_4_POBox;

    /**
     * The four Price fields are strings, so they are shown as they are and never summed here.
     */
    String Price_1_Main;
    String Price_2_Discount;
    String Price_3_Post;
    String Price_4_Final;

    String Date;
    String Description;
    /**
     * SendStatus, Status, Type and PaymentType default to 0 until set; this class gives no meaning
     * to their values.
     */
    int SendStatus;
    int Status;
    int Type;
    int PaymentType;

    public ArrayList<StructureOrderList> getStructureOrderLists() {
        return structureOrderLists;
    }

    /**
     * The list passed in is stored as is, not copied, so later changes to it show here.
     */
    public void setStructureOrderLists(ArrayList<StructureOrderList> structureOrderLists) {
        this.structureOrderLists = structureOrderLists;
    }

    public StructurePaymentOnline getStructurePaymentOnline() {
        return structurePaymentOnline;
    }

    /**
     * Replacing a nested object drops the default instance created at construction.
     */
    public void setStructurePaymentOnline(StructurePaymentOnline structurePaymentOnline) {
        this.structurePaymentOnline = structurePaymentOnline;
    }

    public StructureFromWallet getStructureFromWallet() {
        return structureFromWallet;
    }

    public void setStructureFromWallet(StructureFromWallet structureFromWallet) {
        this.structureFromWallet = structureFromWallet;
    }

    public StructurePaymentCard getStructurePaymentCard() {
        return structurePaymentCard;
    }

    public void setStructurePaymentCard(StructurePaymentCard structurePaymentCard) {
        this.structurePaymentCard = structurePaymentCard;
    }

    public String getPost_1_Tel() {
        return Post_1_Tel;
    }

    public void setPost_1_Tel(String post_1_Tel) {
        Post_1_Tel = post_1_Tel;
    }

    public String getPost_2_Mobile() {
        return Post_2_Mobile;
    }

    public void setPost_2_Mobile(String post_2_Mobile) {
        Post_2_Mobile = post_2_Mobile;
    }

    public String getPost_3_Address() {
        return Post_3_Address;
    }

    public void setPost_3_Address(String post_3_Address) {
        Post_3_Address = post_3_Address;
    }

    public String getPost_4_POBox() {
        return Post_4_POBox;
    }

    public void setPost_4_POBox(String post_4_POBox) {
        Post_4_POBox = post_4_POBox;
    }

    public String getPrice_1_Main() {
        return Price_1_Main;
    }

    public void setPrice_1_Main(String price_1_Main) {
        Price_1_Main = price_1_Main;
    }

    public String getPrice_2_Discount() {
        return Price_2_Discount;
    }

    public void setPrice_2_Discount(String price_2_Discount) {
        Price_2_Discount = price_2_Discount;
    }

    public String getPrice_3_Post() {
        return Price_3_Post;
    }

    public void setPrice_3_Post(String price_3_Post) {
        Price_3_Post = price_3_Post;
    }

    public String getPrice_4_Final() {
        return Price_4_Final;
    }

    public void setPrice_4_Final(String price_4_Final) {
        Price_4_Final = price_4_Final;
    }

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

    public int getSendStatus() {
        return SendStatus;
    }

    public void setSendStatus(int sendStatus) {
        SendStatus = sendStatus;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    /**
     * Read on its own; nothing here ties PaymentType to which nested payment object is filled in.
     */
    public int getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(int paymentType) {
        PaymentType = paymentType;
    }
}
