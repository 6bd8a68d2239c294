package mivorix.karnaweb.mivorix.Structure;

/**
 * One product or sub-product to put in the basket. ProductID starts at 0 until setProductID runs.
 */
public class StructureAddProduct {

    int ProductID;

    public int getProductID() {
        return ProductID;
    }

    public void setProductID(int ProductID) {
        this.ProductID = ProductID;
    }
}
