/*
 * Holds the transaction string of an online payment.
 */
package mivorix.karnaweb.mivorix.Structure;

public class StructurePaymentOnline {
    public String getTransaction() {
        return Transaction;
    }

    public void setTransaction(String transaction) {
        Transaction = transaction;
    }

    String Transaction;
}
