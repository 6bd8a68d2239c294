/*
 * Holds one invoice's ID together with its final price and wallet amounts, each kept both as a
 * number and as a string.
 */
package mivorix.karnaweb.mivorix.Structure;

public class StructureBasketInvoice {
    int InvoiceID;

    /**
     * Each amount has a long and a String field that are set separately, so updating one never
     * changes the other.
     */
    long FinalPrice_Long;
    String FinalPrice_Str;

    long Wallet_Long;
    String Wallet_Str;

    public long getFinalPrice_Long() {
        return FinalPrice_Long;
    }

    public void setFinalPrice_Long(long finalPrice_Long) {
        FinalPrice_Long = finalPrice_Long;
    }

    public String getFinalPrice_Str() {
        return FinalPrice_Str;
    }

    public void setFinalPrice_Str(String finalPrice_Str) {
        FinalPrice_Str = finalPrice_Str;
    }

    public int getInvoiceID() {
        return InvoiceID;
    }

    public void setInvoiceID(int invoiceID) {
        InvoiceID = invoiceID;
    }

    public long getWallet_Long() {
        return Wallet_Long;
    }

    public void setWallet_Long(long wallet_Long) {
        Wallet_Long = wallet_Long;
    }

    public String getWallet_Str() {
        return Wallet_Str;
    }

    public void setWallet_Str(String wallet_Str) {
        Wallet_Str = wallet_Str;
    }
}
