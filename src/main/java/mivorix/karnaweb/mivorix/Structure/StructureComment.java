/*
 * Holds one product comment: the author's name, the text and the date as plain strings, with the
 * answers nested under it, each set and read through its own accessor.
 */
package mivorix.karnaweb.mivorix.Structure;

import java.util.ArrayList;

/**
 * One comment on a product. The answer list starts empty, and the getter returns the live list.
 */
public class StructureComment {

    String Name;
    String Text;
    /**
     * Date is a String; nothing here parses, checks or orders it.
     */
    String Date;
    ArrayList<StructureCommentAnswer> structureCommentAnswers=new ArrayList<>();

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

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

    public ArrayList<StructureCommentAnswer> getStructureCommentAnswers() {
        return structureCommentAnswers;
    }

    /**
     * Replaces the list outright, so a null passed here makes the getter return null instead of a
     * list.
     */
    public void setStructureCommentAnswers(ArrayList<StructureCommentAnswer> structureCommentAnswers) {
        this.structureCommentAnswers = structureCommentAnswers;
    }
}
