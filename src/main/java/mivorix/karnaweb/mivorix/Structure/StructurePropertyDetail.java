package mivorix.karnaweb.mivorix.Structure;

import java.io.Serializable;

/**
 * One title and value of a product property. Serializable, since it travels inside
 * StructureProductProperty.
 */
public class StructurePropertyDetail implements Serializable {

    String Title;
    String Value;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String Value) {
        this.Value = Value;
    }
}
