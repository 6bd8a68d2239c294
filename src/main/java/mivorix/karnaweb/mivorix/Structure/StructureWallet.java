/*
 * Holds a wallet balance both as a long and as a display string, together with a list of
 * StructureItemWallet entries.
 */
package mivorix.karnaweb.mivorix.Structure;

import java.util.ArrayList;

public class StructureWallet {




    /**
     * Remainder_Long and Remainder_Str are independent fields, so updating one leaves the other
     * unchanged.
     */
    long Remainder_Long;
    String Remainder_Str;
    /**
     * Starts as an empty list, and the getter returns this same list.
     */
    ArrayList<StructureItemWallet> structureWallets=new ArrayList<>();

    public long getRemainder_Long() {
        return Remainder_Long;
    }

    public void setRemainder_Long(long Remainder_Long) {
        this.Remainder_Long = Remainder_Long;
    }

    public String getRemainder_Str() {
        return Remainder_Str;
    }

    public void setRemainder_Str(String Remainder_Str) {
        this.Remainder_Str = Remainder_Str;
    }

    public ArrayList<StructureItemWallet> getStructureWallets() {
        return structureWallets;
    }

    public void setStructureWallets(ArrayList<StructureItemWallet> structureWallets) {
        this.structureWallets = structureWallets;
    }
}
