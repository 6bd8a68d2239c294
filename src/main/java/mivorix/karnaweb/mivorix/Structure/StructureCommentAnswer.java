/*
 * A plain holder for one answer to a comment: its text and date as unparsed strings, with no
 * author field.
 */
package mivorix.karnaweb.mivorix.Structure;

public class StructureCommentAnswer {

    String Text;
    String Date;

    public String getText() {
        return Text;
    }

    public void setText(String Text) {
        this.Text = Text;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }
}
