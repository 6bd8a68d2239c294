/*
 * Pairs a long From value with a Price kept as a string.
 */
package mivorix.karnaweb.mivorix.Structure;

public class StructureDiscount {

    long From;
    String Price;

    public long getFrom() {
        return From;
    }

    public void setFrom(long from) {
        From = from;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }
}
