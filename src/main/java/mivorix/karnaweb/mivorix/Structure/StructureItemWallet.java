/*
 * Plain holder for one wallet entry: amounts and dates are strings, Type an int code and
 * isReduction a flag, each with its own getter and setter and no checks.
 */
package mivorix.karnaweb.mivorix.Structure;

/**
 * One wallet transaction. InvoiceID is text: "" when the entry has no invoice, else the invoice
 * number.
 */
public class StructureItemWallet {

    String InvoiceID;
    String Date;
    /**
     * Price and ExpirationDate are kept as text; nothing here parses them or tests that a value is
     * present.
     */
    String Price;
    String Description;
    String ExpirationDate;
    int Type;
    /**
     * Starts false, so an entry whose setReduction never ran reads as not a reduction.
     */
    boolean isReduction;

    /**
     * Returns null if setInvoiceID was never called, which differs from the no-invoice text.
     */
    public String getInvoiceID() {
        return InvoiceID;
    }

    public void setInvoiceID(String InvoiceID) {
        this.InvoiceID = InvoiceID;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String Price) {
        this.Price = Price;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getExpirationDate() {
        return ExpirationDate;
    }

    public void setExpirationDate(String ExpirationDate) {
        this.ExpirationDate = ExpirationDate;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public boolean isReduction() {
        return isReduction;
    }

    public void setReduction(boolean reduction) {
        isReduction = reduction;
    }
}
