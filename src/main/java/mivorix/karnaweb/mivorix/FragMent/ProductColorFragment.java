/*
 * Fragment that lists sub-products in a RecyclerView through AdapterSubProduct and passes the
 * adapter's price events on to its own PriceListener. The sub-product list, login flag and
 * listener are set through the constructor. onCreateView inflates the layout and builds the
 * adapter, and later calls read selections or reset through that adapter.
 */
package mivorix.karnaweb.mivorix.FragMent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import mivorix.karnaweb.mivorix.Adapter.AdapterSubProduct;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureAddProduct;
import mivorix.karnaweb.mivorix.Structure.StructureSubProduct;

public class ProductColorFragment extends Fragment {

    private View view;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    private String title;
    private AdapterSubProduct adapterSubProduct;
    boolean usereLogin = false;
    ArrayList<StructureSubProduct> structureSubProducts = new ArrayList<>();
    PriceListener priceListener;

    public ProductColorFragment() {
    }

    /**
     * The values are only stored here and used when onCreateView builds the adapter.
     */
    public ProductColorFragment(ArrayList<StructureSubProduct> subProducts , boolean isUserLogin , PriceListener listener) {
        structureSubProducts = subProducts;
        priceListener = listener;
        usereLogin = isUserLogin;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.recycler_view_layout, container, false);
        setRecyclerView();
        return view;
    }

    private void setRecyclerView() {
        recyclerView = view.findViewById(R.id.rcv_recycler_view_layout);
        linearLayoutManager = new LinearLayoutManager(G.currentActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Turning off nested scrolling lets the list scroll together with an enclosing scrolling
        // parent.
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter's price and add flag are forwarded unchanged to the fragment's listener.
        adapterSubProduct = new AdapterSubProduct(G.currentActivity, structureSubProducts, usereLogin, false,false, new AdapterSubProduct.PriceListener() {
            @Override
            public void PriceListener(long price , boolean add) {
                if(add)
                    priceListener.PriceListener(price,true);
                else
                    priceListener.PriceListener(price,false);

            }
        });
        recyclerView.setAdapter(adapterSubProduct);
    }

    /**
     * Valid only after onCreateView, because the adapter is created in setRecyclerView.
     */
    public void resetAdapter() {
        adapterSubProduct.resetAdapter();
    }

    /**
     * Also requires the view to be created. The result comes directly from the adapter.
     */
    public ArrayList<StructureAddProduct> getIDS() {
        return adapterSubProduct.getIDs();
    }

    public interface PriceListener {
        /**
         * isInc is true when the price is added and false when it is removed.
         */
        void PriceListener(long price, boolean isInc);
    }

}
