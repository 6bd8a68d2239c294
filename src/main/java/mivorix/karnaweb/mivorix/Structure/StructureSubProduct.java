/*
 * Describes one selectable variant of a product: ID, code, title, image, description, stock count,
 * discounts, and a price held both as text and as a long. The class only stores and returns
 * values, and no method derives one field from another.
 */
package mivorix.karnaweb.mivorix.Structure;

import java.util.ArrayList;

public class StructureSubProduct {
    int           ID;
    String        Code;
    /**
     * Selection flag; the field itself is named isCheck, its getter is isCheck() and its setter is
     * setCheck().
     */
    boolean       isCheck;
    /**
     * Price_Str and Price_long are set separately, so nothing keeps the text price and the numeric
     * price in agreement; callers must set both.
     */
    String        Price_Str;
    long          Price_long;
    String        Title;
    String        Image_Small;
    boolean       CanNotify;
    int           ExistingCount;  //موجودی
    String        Description;
    /**
     * Starts as an empty list, so getDiscounts returns non-null unless setDiscounts was given
     * null, and it hands back the live list.
     */
    ArrayList<StructureDiscount> Discounts=new ArrayList<>();

    /**
     * The explicit false matches the boolean default, so isShowAvi() returns false on a new object
     * until setShowAvi(true) is called.
     */
    boolean showAvi=false;

    public boolean isShowAvi() {
        return showAvi;
    }

    public void setShowAvi(boolean showAvi) {
        this.showAvi = showAvi;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public int getExistingCount() {
        return ExistingCount;
    }

    public void setExistingCount(int ExistingCount) {
        this.ExistingCount = ExistingCount;
    }

    public boolean isCanNotify() {
        return CanNotify;
    }

    public void setCanNotify(boolean CanNotify) {
        this.CanNotify = CanNotify;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public ArrayList<StructureDiscount> getDiscounts() {
        return Discounts;
    }

    public void setDiscounts(ArrayList<StructureDiscount> Discounts) {
        this.Discounts = Discounts;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getPrice_Str() {
        return Price_Str;
    }

    public void setPrice_Str(String Price_Str) {
        this.Price_Str = Price_Str;
    }

    public long getPrice_long() {
        return Price_long;
    }

    public void setPrice_long(long Price_long) {
        this.Price_long = Price_long;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getImage_Small() {
        return Image_Small;
    }

    public void setImage_Small(String image_Small) {
        Image_Small = image_Small;
    }
}
