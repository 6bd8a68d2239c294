/*
 * Carries what the user enters for a card-to-card payment, all as plain text with a getter and
 * setter each and no checks or parsing.
 */
package mivorix.karnaweb.mivorix.Structure;

/**
 * The details of a card-to-card payment. Every field stays null until its setter runs.
 */
public class StructurePaymentCard {

    String BankName;
    /**
     * Kept as text, since a 16-digit card number is far beyond int's range and leading zeros must
     * survive.
     */
    String CardNo;
    /**
     * Date text exactly as given; nothing here parses it or checks its format.
     */
    String Date;
    String Description;
    String PayedTo;
    String TrackingCode;

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String BankName) {
        this.BankName = BankName;
    }

    public String getCardNo() {
        return CardNo;
    }

    public void setCardNo(String CardNo) {
        this.CardNo = CardNo;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getPayedTo() {
        return PayedTo;
    }

    public void setPayedTo(String PayedTo) {
        this.PayedTo = PayedTo;
    }

    public String getTrackingCode() {
        return TrackingCode;
    }

    public void setTrackingCode(String TrackingCode) {
        this.TrackingCode = TrackingCode;
    }
}
