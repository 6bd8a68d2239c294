/*
 * Plain data holder for one order line, filled and read through its getters and setters. Nothing
 * here validates or derives anything: ints start at 0 and Strings at null. Price_Sum is not kept
 * in step with Count or Price_Unit, so a caller that changes the count also sets the sum text.
 */
package mivorix.karnaweb.mivorix.Structure;

/**
 * One order line of a basket or an invoice. ID is the line's own id; ProductID is the product's.
 * Price_Unit and Price_Sum are display text.
 */
public class StructureOrderList {

    int ID;
    int ProductID;
    int Code;
    int BadgeID;
    /**
     * Number of pieces on this line. setCount does not check it against MaxQty; the basket test
     * expects a count of 12 with MaxQty 10 to be shown as 10.
     */
    int Count;
    /**
     * Most pieces the shop allows for this line; it is only stored here.
     */
    int MaxQty;
    String Title;
    String Image;
    String Info;
    String Price_Unit;
    String Price_Sum;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getProductID() {
        return ProductID;
    }

    public void setProductID(int ProductID) {
        this.ProductID = ProductID;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public int getBadgeID() {
        return BadgeID;
    }

    public void setBadgeID(int BadgeID) {
        this.BadgeID = BadgeID;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public int getMaxQty() {
        return MaxQty;
    }

    public void setMaxQty(int MaxQty) {
        this.MaxQty = MaxQty;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String Image) {
        this.Image = Image;
    }

    public String getInfo() {
        return Info;
    }

    public void setInfo(String Info) {
        this.Info = Info;
    }

    public String getPrice_Unit() {
        return Price_Unit;
    }

    public void setPrice_Unit(String Price_Unit) {
        this.Price_Unit = Price_Unit;
    }

    public String getPrice_Sum() {
        return Price_Sum;
    }

    public void setPrice_Sum(String Price_Sum) {
        this.Price_Sum = Price_Sum;
    }
}
