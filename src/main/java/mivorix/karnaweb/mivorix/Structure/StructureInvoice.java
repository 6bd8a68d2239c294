/*
 * Plain holder for one invoice row: each field is set and read through its own accessor, with no
 * checks or conversions between the text and numeric codes.
 */
package mivorix.karnaweb.mivorix.Structure;

/**
 * One invoice of the invoice list. Price is display text; Type, Status, SendStatus and
 * PaymentType are the server's codes.
 */
public class StructureInvoice {

    int ID;
    String Date;
    String Price;
    /**
     * The int codes start at 0, so an invoice whose setter never ran reads as code 0.
     */
    int Type;
    int Status;
    int SendStatus;
    /**
     * The text code is set separately from SendStatus; neither setter changes the other.
     */
    String SendStatusCode;
    int PaymentType;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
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

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public int getSendStatus() {
        return SendStatus;
    }

    public void setSendStatus(int SendStatus) {
        this.SendStatus = SendStatus;
    }

    public String getSendStatusCode() {
        return SendStatusCode;
    }

    public void setSendStatusCode(String SendStatusCode) {
        this.SendStatusCode = SendStatusCode;
    }

    /**
     * PaymentType has a setter only, so outside this package it cannot be read back.
     */
    public void setPaymentType(int PaymentType) {
        this.PaymentType = PaymentType;
    }
}
