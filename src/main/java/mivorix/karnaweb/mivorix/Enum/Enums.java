/*
 * Holds one constant with a float whose toString returns that float's text, for example "1.82".
 */
package mivorix.karnaweb.mivorix.Enum;

public enum  Enums {
    MOD(1.82F);

    private float floatValue;
    private String stringValue;

    Enums(float f) {
        floatValue = f;
        stringValue = String.valueOf(f);
    }

    @Override
    public String toString() {
        return this.stringValue;
    }
}
