package mivorix.karnaweb.mivorix.Structure;

/**
 * One point of a price chart: xValue is the label, yValue the price as text, read with
 * Integer.parseInt.
 */
public class StructurePriceChart {

    String xValue;
    String yValue;

    public String getxValue() {
        return xValue;
    }

    public void setxValue(String xValue) {
        this.xValue = xValue;
    }

    public String getyValue() {
        return yValue;
    }

    public void setyValue(String yValue) {
        this.yValue = yValue;
    }
}
