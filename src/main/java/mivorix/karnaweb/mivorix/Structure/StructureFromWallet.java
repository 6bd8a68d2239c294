/*
 * Holds wallet and card amounts, each kept as a long and as a separate string.
 */
package mivorix.karnaweb.mivorix.Structure;

public class StructureFromWallet {
    long Wallet_Long;
    String Wallet_Str;

    /**
     * The long and String forms are set independently, so keeping them in step is up to the
     * caller.
     */
    long Card_Long;
    String Card_Str;

    public long getCard_Long() {
        return Card_Long;
    }

    public void setCard_Long(long card_Long) {
        Card_Long = card_Long;
    }

    public String getCard_Str() {
        return Card_Str;
    }

    public void setCard_Str(String card_Str) {
        Card_Str = card_Str;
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
