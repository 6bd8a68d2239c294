/*
 * Client code for a shop server's JSON web API: each static get method sends one request and turns
 * the JSON reply into the app's Structure objects, which it hands to a caller-supplied callback. A
 * method builds a path (and, for POST, a body), passes an anonymous WebRequestCore.OnResponse to a
 * new WebRequestCore and starts it with RequestToServer(); the reply string is parsed with
 * org.json inside onResponse. Each request type has its own single-method interface, and most of
 * them carry a hasInternet flag, often with an isEmpty flag as well. Some methods post their
 * callback through G.handler and others call it straight from onResponse. Each method also stores
 * its listener in a matching static field that every call overwrites, and the product-detail
 * parser shares getDiscountArray for every kind of sub-product.
 */
package mivorix.karnaweb.mivorix.Controler;

import android.util.Log;
import android.widget.Button;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureBasketInvoice;
import mivorix.karnaweb.mivorix.Structure.StructureBasketProductList;
import mivorix.karnaweb.mivorix.Structure.StructureBasketViewPost;
import mivorix.karnaweb.mivorix.Structure.StructureCategoryOrCategoryDetail;
import mivorix.karnaweb.mivorix.Structure.StructureComment;
import mivorix.karnaweb.mivorix.Structure.StructureCommentAnswer;
import mivorix.karnaweb.mivorix.Structure.StructureContent;
import mivorix.karnaweb.mivorix.Structure.StructureDiscount;
import mivorix.karnaweb.mivorix.Structure.StructureFilter;
import mivorix.karnaweb.mivorix.Structure.StructureFromWallet;
import mivorix.karnaweb.mivorix.Structure.StructureGallery;
import mivorix.karnaweb.mivorix.Structure.StructureGetContactUS;
import mivorix.karnaweb.mivorix.Structure.StructureGroup;
import mivorix.karnaweb.mivorix.Structure.StructureInvoice;
import mivorix.karnaweb.mivorix.Structure.StructureInvoiceDetail;
import mivorix.karnaweb.mivorix.Structure.StructureItemFilter;
import mivorix.karnaweb.mivorix.Structure.StructureItemWallet;
import mivorix.karnaweb.mivorix.Structure.StructureNewsBlog;
import mivorix.karnaweb.mivorix.Structure.StructureNewsBlogDetail;
import mivorix.karnaweb.mivorix.Structure.StructureOrderList;
import mivorix.karnaweb.mivorix.Structure.StructurePaymentCard;
import mivorix.karnaweb.mivorix.Structure.StructurePaymentOnline;
import mivorix.karnaweb.mivorix.Structure.StructurePostType;
import mivorix.karnaweb.mivorix.Structure.StructurePriceChart;
import mivorix.karnaweb.mivorix.Structure.StructureProductColorAndSize;
import mivorix.karnaweb.mivorix.Structure.StructureProductDetail;
import mivorix.karnaweb.mivorix.Structure.StructureProductList;
import mivorix.karnaweb.mivorix.Structure.StructureProductProperty;
import mivorix.karnaweb.mivorix.Structure.StructureProfile;
import mivorix.karnaweb.mivorix.Structure.StructurePropertyDetail;
import mivorix.karnaweb.mivorix.Structure.StructureSlider;
import mivorix.karnaweb.mivorix.Structure.StructureSubProduct;
import mivorix.karnaweb.mivorix.Structure.StructureWallet;

/**
 * Holds no per-request state of its own: every request keeps its own result object and listener as
 * captured parameters of its anonymous callback, so requests may overlap and finish in any order.
 */
public class YaraghService {

    /**
     * One static slot per response type, assigned at the start of the matching get method, so
     * after overlapping calls each slot refers only to the latest listener. The parsed results are
     * delivered through the captured listener parameter, not through these fields.
     */
    private static OnResponseSlider listenerSlider;
    private static OnResponseCategory listenerCategory;
    private static OnResponseProductList listenerProductLists;
    private static OnResponseFilterList listenerFilterList;
    private static OnResponseContactUs listenerContactUs;
    private static OnResponseContent listenerContent;
    private static OnResponseNewsBlogLists listenerNewsBlogLists;
    private static OnResponseNewsBlogDetail listenerNewsBlogDetail;
    private static OnResponseGetGroup listenerGetGroup;
    private static OnResponseProfile listenerProfile;
    private static OnResponseProductDetail listenerProductDetail;
    private static OnResponseComment listenerComment;
    private static OnResponseInvoice listenerInvoice;
    private static OnResponseWallet listenerWallet;
    private static OnResponseWishList listenerWishList;
    private static OnResponseInvoiceDetail listenerInvoiceDetail;
    private static OnResponseBasketProductList listenerBasketProductList;
    private static OnResponseBasketViewPost listenerBasketViewPost;
    private static OnResponseBasketInvoice listenerBasketInvoice;
    private static OnResponsePriceChart listenerPriceChart;
    private static OnResponseGallery listenerGallery;
    private static String temp = "";


    /**
     * hasInternet is also false when SliderResult is an empty array, and the list is then null, so
     * callers cannot tell "no sliders" from "no reply" by this flag alone.
     */
    public interface OnResponseSlider {
        void OnResponseSlider(boolean hasInternet, ArrayList<StructureSlider> structureSliders);
    }

    /**
     * Receives true only with a non-empty list; an empty GroupsResult and a parse failure both
     * arrive as false with null.
     */
    public interface OnResponseCategory {
        void OnResponseCategory(boolean hasInternet, ArrayList<StructureCategoryOrCategoryDetail> structureCategories);
    }

    /**
     * Receives false with null only when the reply cannot be parsed or lacks Descrption or Image;
     * otherwise it receives true with a filled object.
     */
    public interface OnResponseContactUs {
        void OnResponseContactUs(boolean hasInternet, StructureGetContactUS structureGetContactUS);
    }

    /**
     * Receives true with all five content fields filled, or false with null when any of them is
     * missing or the reply is not JSON.
     */
    public interface OnResponseContent {
        void OnResponseContent(boolean hasInternet, StructureContent structureContent);
    }

    /**
     * whidthInternet is true only with a non-empty list, and Error is then the empty string. An
     * empty list comes with false and the R.string.no_data text, while a parse failure comes with
     * false, G.DISCONECTED and a null list.
     */
    public interface OnResponseNewsBlogLists {
        void OnResponseNewsBlogLists(boolean whidthInternet, String Error, ArrayList<StructureNewsBlog> structureNewseBlogs);
    }

    /**
     * Receives false with null when the reply lacks any of the seven detail keys; this callback is
     * called directly from onResponse rather than posted.
     */
    public interface OnResponseNewsBlogDetail {
        void OnResponseNewsBlogDetail(boolean hasInternet, StructureNewsBlogDetail structureNewsBlogDetail);
    }

    /**
     * A false flag comes with an empty list when the server sent no groups and with null when
     * parsing failed, so callers can tell the two cases apart by the list.
     */
    public interface OnResponseGetGroup {
        void OnResponseGetGroup(boolean hasInternet, ArrayList<StructureGroup> structureGroups);
    }

    /**
     * On failure the profile object is still passed, holding whatever fields were read before the
     * key that failed, so it is never null.
     */
    public interface OnResponseProfile {
        void OnResponseProfile(boolean hasInternet, StructureProfile structureProfile);
    }

    /**
     * Shared by the category, search and filter product lists: (true, true, empty list) for no
     * products, (true, false, list) for results, and (false, false, null) when the reply cannot be
     * parsed.
     */
    public interface OnResponseProductList {
        void OnResponseProductList(boolean hasInternet, boolean isEmpty, ArrayList<StructureProductList> structureProductLists);
    }

    /**
     * Receives the fully assembled product detail with true, or null with false if any required
     * scalar field or top-level array is missing.
     */
    public interface OnResponseProductDetail {
        void OnResponseProductDetail(boolean hasInternet, StructureProductDetail structureProductDetail);
    }

    /**
     * Receives (true, true, empty list) when there are no comments, (true, false, list) otherwise,
     * and (false, false, null) on a parse failure.
     */
    public interface OnResponseComment {
        void OnResponseComment(boolean hasInternet, boolean isEmpty, ArrayList<StructureComment> structureComments);
    }

    /**
     * Follows the same three-way pattern as the comment callback: empty, filled, or (false, false,
     * null) on failure.
     */
    public interface OnResponseInvoice {
        void OnResponseInvoice(boolean hasInternet, boolean isEmpty, ArrayList<StructureInvoice> structureInvoices);
    }

    /**
     * isEmpty refers only to the transaction list; the wallet object with its balance is passed
     * whenever parsing succeeds, even with no transactions.
     */
    public interface OnResponseWallet {
        void OnResponseWallet(boolean hasInternet, boolean isEmpty, StructureWallet structureWallet);
    }

    /**
     * Receives the same item shape as the product lists, with isEmpty marking an empty wish list
     * and null on failure.
     */
    public interface OnResponseWishList {
        void OnResponseWishList(boolean hasInternet, boolean isEmpty, ArrayList<StructureProductList> structureProductLists);
    }

    /**
     * Receives the invoice detail with true even when its optional payment or order sections were
     * absent, and null with false only when a required field is missing.
     */
    public interface OnResponseInvoiceDetail {
        void OnResponseInvoiceDetail(boolean hasInternet, StructureInvoiceDetail structureInvoiceDetail);
    }

    /**
     * Receives the first basket step's totals and orders, or false with null if any total,
     * InvoiceID or order fails to parse.
     */
    public interface OnResponseBasketProductList {
        void OnResponseBasketProductList(boolean hasInternet, StructureBasketProductList structureBasketProductList);
    }

    /**
     * Receives the second basket step's delivery data and post types, or false with null on any
     * parse failure.
     */
    public interface OnResponseBasketViewPost {
        void OnResponseBasketViewPost(boolean hasInternet, StructureBasketViewPost structureBasketViewPost);
    }

    /**
     * Receives the third basket step's final price and wallet amounts, or false with null on any
     * parse failure.
     */
    public interface OnResponseBasketInvoice {
        void OnResponseBasketInvoice(boolean hasInternet, StructureBasketInvoice structureBasketInvoice);
    }

    /**
     * Receives true with a non-empty list, or false with null for an empty chart; a parse failure
     * produces no call at all.
     */
    public interface OnResponsePriceChart {
        void OnResponsePriceChart(boolean hasInternet, ArrayList<StructurePriceChart> structurePriceCharts);
    }

    /**
     * isEmpty is passed as false in every path; an empty gallery arrives as true with a null list
     * and a failure as false with null.
     */
    public interface OnResponseGallery {
        void OnResponseGallery(boolean hasInternet, boolean isEmpty, ArrayList<StructureGallery> structureGalleries);
    }

    /**
     * A false flag comes with an empty list when no filter group parsed, and with null when the
     * whole reply failed.
     */
    public interface OnResponseFilterList {
        void OnResponseFilterList(boolean hasInternet, ArrayList<StructureFilter> structureFilters);
    }

    /**
     * GET "Slider/{GroupsID}", so 12 gives "Slider/12". Each SliderResult entry becomes one
     * StructureSlider with its image, group, product and FilterID list, and the listener is then
     * called directly from onResponse.
     */
    public static void getSliderContent(int GroupsID, final OnResponseSlider listener) {

        listenerSlider = listener;

        // Created per call and captured by the callback, so concurrent slider requests fill
        // separate lists.
        final ArrayList<StructureSlider> sliders = new ArrayList<>();

        new WebRequestCore(G.GET, "Slider/" + GroupsID, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String outPut) {
                try {
                    JSONObject jsonObject = new JSONObject(outPut);

                    JSONArray sliderResult = jsonObject.getJSONArray("SliderResult");

                    Log.i("LOG", "seasonsDetail arraylist= " + sliderResult);

                    // A missing key or wrong type in any entry throws JSONException and abandons
                    // the whole list, including entries already read.
                    for (int i = 0; i < sliderResult.length(); i++) {
                        StructureSlider obj = new StructureSlider();
                        JSONObject json = sliderResult.getJSONObject(i);


                        obj.setImage_Big(json.getString("Image_Big"));
                        obj.setGroupID(json.getInt("GroupID"));

                        obj.setProductID(json.getInt("ProductID"));

                        ArrayList<Integer> filterArray = new ArrayList<>();
                        // FilterID must be an array of integers; an empty array yields an empty
                        // filter list rather than an error.
                        JSONArray filterID = sliderResult.getJSONObject(i).getJSONArray("FilterID");
                        for (int pos = 0; pos < filterID.length(); pos++) {

                            filterArray.add(filterID.getInt(pos));
                        }
                        obj.setFilterID(filterArray);
                        sliders.add(obj);
                    }
                    // An empty slider list is reported in the same shape as a missing reply, false
                    // with null.
                    if (sliders.isEmpty()) {
                        listener.OnResponseSlider(false, null);
                    } else {
                        listener.OnResponseSlider(true, sliders);
                    }

                } catch (JSONException e) {
                    // On a parse failure only the stack trace is printed, and the listener
                    // receives no call for this request.
                    e.printStackTrace();

                }
            }
        }).RequestToServer();


    }


    /**
     * GET "Groups/{id}", for example 3 gives "Groups/3", reading Image, Title, ID and hasChildren
     * for each GroupsResult entry. The same path and key are used by getGroup, which reads fewer
     * fields.
     */
    public static void getCategoryOrCategoryDetail(int id, final OnResponseCategory listener) {


        listenerCategory = listener;
        // One list per call, captured by the callback and filled in reply order.
        final ArrayList<StructureCategoryOrCategoryDetail> structureCategories = new ArrayList<>();

        new WebRequestCore(G.GET, "Groups/" + id, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String outPut) {

                try {
                    JSONObject jsonObject = new JSONObject(outPut);

                    JSONArray groupsResult = jsonObject.getJSONArray("GroupsResult");

                    Log.i("LOG", "seasonsDetail arraylist= " + groupsResult);

                    for (int i = 0; i < groupsResult.length(); i++) {
                        StructureCategoryOrCategoryDetail obj = new StructureCategoryOrCategoryDetail();
                        JSONObject json = groupsResult.getJSONObject(i);

                        obj.setImage(json.getString("Image"));

                        obj.setTitle(json.getString("Title"));

                        obj.setID(json.getInt("ID"));

                        obj.setHasChildren(json.getBoolean("hasChildren"));

                        structureCategories.add(obj);
                    }
                    // Success and empty results are delivered directly from onResponse, while a
                    // parse failure is posted through G.handler, so the two outcomes may arrive on
                    // different threads.
                    if (structureCategories.isEmpty()) {
                        listener.OnResponseCategory(false, null);
                    } else {
                        listener.OnResponseCategory(true, structureCategories);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only the failure path goes through G.handler here; the listener receives
                    // false with null.
                    G.handler.post(new Runnable() {
                        public void run() {
                            listener.OnResponseCategory(false, null);
                        }

                    });
                }
            }
        }).RequestToServer();
    }

    /**
     * GET "ContactUsDetail/16/{GroupID}/{language}", so GroupID 3 and language 1 give
     * "ContactUsDetail/16/3/1"; the 16 is a fixed part of the path.
     */
    public static void getContactUs(int GroupID, int language, final OnResponseContactUs listener) {


        // Filled inside onResponse and passed out only after both fields have been read.
        final StructureGetContactUS structureGetContactUS = new StructureGetContactUS();
        listenerContactUs = listener;
        new WebRequestCore(G.GET, "ContactUsDetail/16/" + GroupID + "/" + language, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String outPut) {

                try {
                    JSONObject jsonObject = new JSONObject(outPut);

                    // The result is a single object, not an array, and only its Descrption and
                    // Image keys are read.
                    JSONObject contactUsDetail = jsonObject.getJSONObject("ContactUsDetailResult");
                    Log.i("LOG", "seasonsDetail arraylist= " + contactUsDetail);


                    structureGetContactUS.setDescrption(contactUsDetail.getString("Descrption"));

                    structureGetContactUS.setImage(contactUsDetail.getString("Image"));


                    // Success is delivered directly from onResponse; only the failure below is
                    // posted through G.handler.
                    listener.OnResponseContactUs(true, structureGetContactUS);

                } catch (JSONException e) {
                    e.printStackTrace();
                    G.handler.post(new Runnable() {
                        public void run() {
                            listener.OnResponseContactUs(false, null);
                        }
                    });
                }

            }
        }).RequestToServer();
    }

    /**
     * GET "ContentDetail/{endpoint}"; endpoint is appended as given, so it may carry several
     * segments, for example "About/2" gives "ContentDetail/About/2".
     */
    public static void getContentEndpoint(String endpoint, final OnResponseContent listener) {

        listenerContent = listener;
        final StructureContent structureContent = new StructureContent();

        new WebRequestCore(G.GET, "ContentDetail/" + endpoint, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String outPut) {

                try {
                    JSONObject jsonObject = new JSONObject(outPut);

                    Log.i("LOG", "GroupsResult arraylist= " + jsonObject);
                    // ContentDetailResult must be an object holding Descrption, Image, Summery,
                    // Title and ID; any missing key sends control to the failure path.
                    JSONObject contentDetail = jsonObject.getJSONObject("ContentDetailResult");


                    structureContent.setDescrption(contentDetail.getString("Descrption"));

                    structureContent.setImage(contentDetail.getString("Image"));

                    structureContent.setSummery(contentDetail.getString("Summery"));

                    structureContent.setTitle(contentDetail.getString("Title"));

                    structureContent.setID(contentDetail.getInt("ID"));

                    // Called directly from onResponse with the filled object.
                    listener.OnResponseContent(true, structureContent);

                } catch (JSONException e) {
                    e.printStackTrace();
                    G.handler.post(new Runnable() {
                        public void run() {
                            listener.OnResponseContent(false, null);
                        }
                    });
                }

            }
        }).RequestToServer();
    }

    /**
     * Requests EndPoint itself and reads the array under EndPoint + "Result", so "News" requests
     * "News" and reads "NewsResult". EndPoint must therefore match the server's result key
     * exactly, with no extra path segments.
     */
    public static void getNewsBlogLists(final String EndPoint, OnResponseNewsBlogLists listener) {

        listenerNewsBlogLists = listener;


        // Passed to the listener even when empty, so the empty case delivers a list and not null.
        final ArrayList<StructureNewsBlog> structureNewseBlogs = new ArrayList<>();


        new WebRequestCore(G.GET, EndPoint, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String outPut) {
                try {
                    JSONObject jsonObject = new JSONObject(outPut);

                    Log.i("LOG", "getNewsLists= " + jsonObject);
                    JSONArray getNewsLists = jsonObject.getJSONArray(EndPoint + "Result");

                    // Each entry needs ID, VisitCount, Title, Date and Image_Small; one bad entry
                    // fails the whole list.
                    for (int i = 0; i < getNewsLists.length(); i++) {
                        StructureNewsBlog obj = new StructureNewsBlog();

                        JSONObject json = getNewsLists.getJSONObject(i);

                        obj.setID(json.getInt("ID"));

                        obj.setVisitCount(json.getInt("VisitCount"));

                        obj.setTitle(json.getString("Title"));

                        obj.setDate(json.getString("Date"));

                        obj.setImage_Small(json.getString("Image_Small"));

                        structureNewseBlogs.add(obj);
                    }
                    // The no-data message is read from G.currentActivity at reply time, and this
                    // call happens directly from onResponse.
                    if (structureNewseBlogs.isEmpty()) {
                        listener.OnResponseNewsBlogLists(false, G.currentActivity.getString(R.string.no_data), structureNewseBlogs);
                    } else {
                        listener.OnResponseNewsBlogLists(true, "", structureNewseBlogs);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only the parse failure is posted through G.handler, and it is the only case
                    // here with a null list.
                    G.handler.post(new Runnable() {
                        public void run() {
                            listener.OnResponseNewsBlogLists(false, G.DISCONECTED, null);
                        }
                    });


                }

            }
        }).RequestToServer();
    }

    /**
     * GET "{Endpoint}/{GroupId}" and read the object under Endpoint + "Result"; for example
     * "BlogDetail" with 9 requests "BlogDetail/9" and reads "BlogDetailResult".
     */
    public static void getNewsBlogDetail(final String Endpoint, int GroupId, final OnResponseNewsBlogDetail listener) {
        // Filled field by field; it is passed out only after all seven keys have been read.
        final StructureNewsBlogDetail structureNewsBlogDetail = new StructureNewsBlogDetail();
        listenerNewsBlogDetail = listener;
        new WebRequestCore(G.GET, Endpoint + "/" + GroupId, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String outPut) {
                try {
                    JSONObject jsonObject = new JSONObject(outPut);

                    JSONObject getNewsBlogDetail = jsonObject.getJSONObject(Endpoint + "Result");
                    Log.i("LOG", "getNewsBlogDetail arraylist= " + getNewsBlogDetail);


                    structureNewsBlogDetail.setDescription(getNewsBlogDetail.getString("Description"));

                    structureNewsBlogDetail.setDate(getNewsBlogDetail.getString("Date"));

                    structureNewsBlogDetail.setTitle(getNewsBlogDetail.getString("Title"));

                    structureNewsBlogDetail.setImage_Big(getNewsBlogDetail.getString("Image_Big"));

                    structureNewsBlogDetail.setSummery(getNewsBlogDetail.getString("Summery"));

                    structureNewsBlogDetail.setID(getNewsBlogDetail.getInt("ID"));

                    structureNewsBlogDetail.setVisitCount(getNewsBlogDetail.getInt("VisitCount"));

                    // Success is delivered directly from onResponse.
                    listener.OnResponseNewsBlogDetail(true, structureNewsBlogDetail);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The failure callback is also called directly, not posted through G.handler
                    // as in most other methods here.
                    listener.OnResponseNewsBlogDetail(false, null);
                }

            }
        }).RequestToServer();
    }

    /**
     * Same path and result key as getCategoryOrCategoryDetail ("Groups/{ParentId}",
     * "GroupsResult"), but reads only ID, Image and Title, so entries without hasChildren still
     * parse.
     */
    public static void getGroup(int ParentId, final OnResponseGetGroup listener) {

        listenerGetGroup = listener;


        final ArrayList<StructureGroup> structureGroups = new ArrayList<>();


        new WebRequestCore(G.GET, "Groups/" + ParentId, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String outPut) {
                try {
                    JSONObject jsonObject = new JSONObject(outPut);

                    Log.i("LOG", "getNewsLists= " + jsonObject);
                    JSONArray groupsResult = jsonObject.getJSONArray("GroupsResult");

                    for (int i = 0; i < groupsResult.length(); i++) {
                        StructureGroup obj = new StructureGroup();

                        JSONObject json = groupsResult.getJSONObject(i);

                        obj.setID(json.getInt("ID"));

                        obj.setImage(json.getString("Image"));

                        obj.setTitle(json.getString("Title"));


                        structureGroups.add(obj);
                    }
                    // An empty result passes the empty list, not null, so false with a list means
                    // no groups were found.
                    if (structureGroups.isEmpty()) {
                        listener.OnResponseGetGroup(false, structureGroups);
                    } else {
                        listener.OnResponseGetGroup(true, structureGroups);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure is reported directly with null, which separates it from the
                    // empty case above.
                    listener.OnResponseGetGroup(false, null);
                }

            }
        }).RequestToServer();
    }

    /**
     * POST to "Profile" with the national code as the raw body; "" + nationalCode turns a null
     * code into the text "null". The profile fields sit at the top level of the reply, with no
     * wrapping result key.
     */
    public static void getProfileData(String nationalCode, final OnResponseProfile listener) {


        new WebRequestCore(G.POST, "Profile", "" + nationalCode, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String output) {

                // Here the listener field is assigned only once a reply arrives, not when the
                // request is made.
                listenerProfile = listener;

                // Created per reply; if parsing stops partway, the fields set so far remain and
                // this partly filled object is what the failure callback receives.
                final StructureProfile structureProfile = new StructureProfile();

                try {
                    JSONObject jsonObject = new JSONObject(output);

                    structureProfile.setUsername(jsonObject.getString("Username"));

                    structureProfile.setAddress(jsonObject.getString("Address"));

                    structureProfile.setName(jsonObject.getString("Name"));

                    structureProfile.setLastName(jsonObject.getString("LastName"));

                    structureProfile.setPOBox(jsonObject.getString("POBox"));

                    structureProfile.setTel(jsonObject.getString("Tel"));

                    structureProfile.setMobile(jsonObject.getString("Mobile"));

                    structureProfile.setProvince(jsonObject.getInt("Province"));

                    structureProfile.setCity(jsonObject.getInt("City"));

                    structureProfile.setSex(jsonObject.getBoolean("Sex"));

                    structureProfile.setJavaz_Status(jsonObject.getBoolean("Javaz_Status"));

                    structureProfile.setJavaz_Img(jsonObject.getString("Javaz_Img"));

                    // Success is delivered directly from onResponse after all twelve fields are
                    // read.
                    listener.OnResponseProfile(true, structureProfile);
                } catch (JSONException e) {
                    e.printStackTrace();
                    G.handler.post(new Runnable() {
                        public void run() {
                        }
                    });
                    // Failure is reported directly with false and the partial profile rather than
                    // null.
                    listener.OnResponseProfile(false, structureProfile);
                }
            }
        }).RequestToServer();
    }

    /**
     * GET "{Endpoint}/{filterPath}" and read the array under Endpoint + "Result". A negative
     * filter2 drops geturn and filter2: for Endpoint "Products", filter1 5, geturn 2 and filter2
     * -1 the path is "Products/5"; with filter2 0 it becomes "Products/5/2/0".
     */
    public static void getProductLists(final String Endpoint, int filter1, int geturn, int filter2, final OnResponseProductList listener) {

        listenerProductLists = listener;

        final ArrayList<StructureProductList> structureProductLists = new ArrayList<>();
        // The initial value is replaced in both branches below; filter2 of zero or more selects
        // the three-part form.
        String filterPath = "";
        if (filter2 < 0)
            filterPath = filter1 + "";
        else
            filterPath = filter1 + "/" + geturn + "/" + filter2;

        new WebRequestCore(G.GET, Endpoint + "/" + filterPath, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String outPut) {
                try {
                    JSONObject jsonObject = new JSONObject(outPut);

                    Log.i("LOG", "getProductsList= " + jsonObject);
                    JSONArray getProductsLists = jsonObject.getJSONArray(Endpoint + "Result");

                    // Each item needs ID, Image_Small, Title, Price, BadgeID, hasColor and
                    // hasSize; Price is kept as text, and one bad item fails the whole list.
                    for (int i = 0; i < getProductsLists.length(); i++) {
                        StructureProductList obj = new StructureProductList();

                        JSONObject json = getProductsLists.getJSONObject(i);

                        obj.setID(json.getInt("ID"));

                        obj.setImage_Small(json.getString("Image_Small"));

                        obj.setTitle(json.getString("Title"));

                        obj.setPrice(json.getString("Price"));

                        obj.setBadgeID(json.getInt("BadgeID"));

                        obj.setHasColor(json.getBoolean("hasColor"));

                        obj.setHasSize(json.getBoolean("hasSize"));

                        structureProductLists.add(obj);
                    }

                    // Both outcomes are posted through G.handler, and hasInternet stays true for
                    // an empty list while isEmpty marks it.
                    G.handler.post(new Runnable() {
                        public void run() {
                            if (structureProductLists.isEmpty()) {
                                listener.OnResponseProductList(true, true, structureProductLists);
                            } else {
                                listener.OnResponseProductList(true, false, structureProductLists);
                            }
                        }

                    });


                } catch (JSONException e) {
                    e.printStackTrace();

                    // A parse failure is posted as (false, false, null), the only case with a null
                    // list.
                    G.handler.post(new Runnable() {
                        public void run() {
                            listener.OnResponseProductList(false, false, null);
                        }
                    });


                }

            }
        }).RequestToServer();
    }

    /**
     * POST "Search" with the body as given; the reply array is "SearchResult", and items are
     * parsed and reported exactly as in getProductLists.
     */
    public static void getProductListsSearchResult(String body, final OnResponseProductList listener) {

        listenerProductLists = listener;

        final ArrayList<StructureProductList> structureProductLists = new ArrayList<>();

        new WebRequestCore(G.POST, "Search", body, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String outPut) {
                try {
                    JSONObject jsonObject = new JSONObject(outPut);

                    Log.i("LOG", "SearchResult= " + jsonObject);
                    JSONArray getSearchResult = jsonObject.getJSONArray("SearchResult");

                    for (int i = 0; i < getSearchResult.length(); i++) {
                        StructureProductList obj = new StructureProductList();

                        JSONObject json = getSearchResult.getJSONObject(i);

                        obj.setID(json.getInt("ID"));

                        obj.setImage_Small(json.getString("Image_Small"));

                        obj.setTitle(json.getString("Title"));

                        obj.setPrice(json.getString("Price"));

                        obj.setBadgeID(json.getInt("BadgeID"));

                        obj.setHasColor(json.getBoolean("hasColor"));

                        obj.setHasSize(json.getBoolean("hasSize"));

                        structureProductLists.add(obj);
                    }

                    // Empty and non-empty results are both posted, with hasInternet true and
                    // isEmpty telling them apart.
                    G.handler.post(new Runnable() {
                        public void run() {
                            if (structureProductLists.isEmpty()) {
                                listener.OnResponseProductList(true, true, structureProductLists);
                            } else {
                                listener.OnResponseProductList(true, false, structureProductLists);
                            }
                        }

                    });


                } catch (JSONException e) {
                    e.printStackTrace();

                    G.handler.post(new Runnable() {
                        public void run() {
                            listener.OnResponseProductList(false, false, null);
                        }
                    });


                }

            }
        }).RequestToServer();
    }

    /**
     * POST "ProductDetail" with a caller-built body. The reply holds scalar fields plus the arrays
     * M_2_Properties, P_2_Color, P_3_Size, Gallery, P_1_Models, P_4_Mandatory and P_5_Optional;
     * each must be present, since a missing array or scalar throws to the outer catch and the
     * listener receives false with null.
     */
    public static void getProductDetail(String body, final OnResponseProductDetail listener) {

        listenerProductDetail = listener;

        // Built up section by section in the order below and handed out only after the last
        // section is attached.
        final StructureProductDetail structureProductDetail = new StructureProductDetail();

        new WebRequestCore(G.POST, "ProductDetail", body, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String outPut) {
                try {
                    JSONObject jsonObject = new JSONObject(outPut);

                    Log.i("LOG", "ProductDetail= " + jsonObject);


                    // The scalar fields are read first, so a missing one fails the request before
                    // any arrays are read.
                    structureProductDetail.setBrand(jsonObject.getString("Brand"));

                    structureProductDetail.setCode(jsonObject.getString("Code"));

                    structureProductDetail.setCountry(jsonObject.getString("Country"));

                    structureProductDetail.setExistingCount(jsonObject.getInt("ExistingCount"));

                    structureProductDetail.setSummery(jsonObject.getString("Summery"));

                    structureProductDetail.setM_1_Description(jsonObject.getString("M_1_Description"));

                    structureProductDetail.setM_3_TechSpecs(jsonObject.getString("M_3_TechSpecs"));

                    structureProductDetail.setM_6_Video(jsonObject.getString("M_6_Video"));

                    structureProductDetail.setM_5_Catalogue_File(jsonObject.getString("M_5_Catalogue_File"));

                    structureProductDetail.setTitle(jsonObject.getString("Title"));

                    structureProductDetail.setOther_Title(jsonObject.getString("Other_Title"));

                    structureProductDetail.setUser_Login(jsonObject.getBoolean("User_Login"));

                    structureProductDetail.setUser_YF(jsonObject.getBoolean("User_YF"));

                    structureProductDetail.setFavorite(jsonObject.getBoolean("isFavorite"));



            /*M_2_Properties*/
                    JSONArray M_2_Properties = jsonObject.getJSONArray("M_2_Properties");

                    // Each property group is parsed in its own try, so a group missing Title or
                    // SubItems, or holding a bad sub-item, is skipped while the rest are kept;
                    // with three groups where the second lacks SubItems the list holds two.
                    ArrayList<StructureProductProperty> structureProductProperties = new ArrayList<>();
                    for (int i = 0; i < M_2_Properties.length(); i++) {

                        ArrayList<StructurePropertyDetail> structurePropertyDetails = new ArrayList<>();

                        StructureProductProperty structureProductProperty = new StructureProductProperty();

                        try {
                            JSONObject jsonSubItems = M_2_Properties.getJSONObject(i);

                            JSONArray SubItems = M_2_Properties.getJSONObject(i).getJSONArray("SubItems");


                            for (int pos = 0; pos < SubItems.length(); pos++) {

                                JSONObject object = SubItems.getJSONObject(pos);

                                StructurePropertyDetail structurePropertyDetail = new StructurePropertyDetail();

                                structurePropertyDetail.setTitle(object.getString("Title"));

                                structurePropertyDetail.setValue(object.getString("Value"));

                                structurePropertyDetails.add(structurePropertyDetail);
                            }

                            // The detail list is attached before Title is read, but the group is
                            // added only if Title also parses.
                            structureProductProperty.setStructurePropertyDetails(structurePropertyDetails);

                            structureProductProperty.setTitle(jsonSubItems.getString("Title"));

                            structureProductProperties.add(structureProductProperty);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                    structureProductDetail.setM_2_Properties(structureProductProperties);

            /*P_2_Color*/
                    JSONArray P_2_Color = jsonObject.getJSONArray("P_2_Color");

                    // Colour groups follow the same per-group rule: a malformed group is dropped
                    // and the other groups are kept.
                    ArrayList<StructureProductColorAndSize> structureProductColors = new ArrayList<>();
                    for (int i = 0; i < P_2_Color.length(); i++) {

                        // A fresh list per colour group, so sub-products never leak between
                        // groups.
                        ArrayList<StructureSubProduct> structureSubProducts = new ArrayList<>();

                        StructureProductColorAndSize structureProductColorAndSize = new StructureProductColorAndSize();
                        try {

                            JSONObject jsonSubItems = P_2_Color.getJSONObject(i);

                            JSONArray SubItems = P_2_Color.getJSONObject(i).getJSONArray("SubItems");

                            for (int pos = 0; pos < SubItems.length(); pos++) {

                                JSONObject object = SubItems.getJSONObject(pos);

                                StructureSubProduct structureSubProduct = new StructureSubProduct();

                                structureSubProduct.setImage_Small("" + object.getString("Image_Small"));

                                structureSubProduct.setDescription("" + object.getString("Description"));

                                // Price_long is read as a number and Price_Str as text, so both
                                // forms are kept side by side.
                                structureSubProduct.setPrice_long(object.getLong("Price_long"));

                                structureSubProduct.setPrice_Str("" + object.getString("Price_Str"));

                                structureSubProduct.setTitle("" + object.getString("Title"));

                                structureSubProduct.setCode("" + object.getString("Code"));

                                structureSubProduct.setID(object.getInt("ID"));

                                structureSubProduct.setExistingCount(object.getInt("ExistingCount"));

                                structureSubProduct.setCanNotify(object.getBoolean("CanNotify"));

                                // Colour variants start with the check flag false.
                                structureSubProduct.setCheck(false);

                                // getDiscountArray reads SubItems[pos] again and never throws, so
                                // a missing or bad Discount array gives a shorter or empty
                                // discount list without dropping the sub-product.
                                ArrayList<StructureDiscount> discounts = getDiscountArray(SubItems, pos);

                                structureSubProduct.setDiscounts(discounts);


                                structureSubProducts.add(structureSubProduct);
                            }

                            structureProductColorAndSize.setStructureProductColor(structureSubProducts);

                            structureProductColorAndSize.setTitle(jsonSubItems.getString("Title"));


                            // ColorCode is read after the sub-products; if it is missing the whole
                            // colour group is dropped even though its sub-products parsed.
                            structureProductColorAndSize.setColorCode(jsonSubItems.getString("ColorCode"));

                            structureProductColors.add(structureProductColorAndSize);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    structureProductDetail.setP_2_Color(structureProductColors);

            /*P_3_Size*/
                    JSONArray P_3_Size = jsonObject.getJSONArray("P_3_Size");

                    // Size groups are stored in the same StructureProductColorAndSize type as
                    // colours and parsed with the same per-group tolerance.
                    ArrayList<StructureProductColorAndSize> structureProductSizes = new ArrayList<>();
                    for (int i = 0; i < P_3_Size.length(); i++) {

                        StructureProductColorAndSize structureProductSize = new StructureProductColorAndSize();
                        try {


                            JSONObject jsonSubItems = P_3_Size.getJSONObject(i);

                            JSONArray SubItems = P_3_Size.getJSONObject(i).getJSONArray("SubItems");


                            ArrayList<StructureSubProduct> structureSubProducts = new ArrayList<>();
                            for (int pos = 0; pos < SubItems.length(); pos++) {

                                JSONObject object = SubItems.getJSONObject(pos);

                                StructureSubProduct structureSubProduct = new StructureSubProduct();

                                structureSubProduct.setImage_Small("" + object.getString("Image_Small"));

                                structureSubProduct.setDescription("" + object.getString("Description"));

                                structureSubProduct.setPrice_long(object.getLong("Price_long"));

                                structureSubProduct.setPrice_Str("" + object.getString("Price_Str"));

                                structureSubProduct.setTitle("" + object.getString("Title"));

                                structureSubProduct.setCode("" + object.getString("Code"));

                                structureSubProduct.setID(object.getInt("ID"));

                                structureSubProduct.setExistingCount(object.getInt("ExistingCount"));

                                structureSubProduct.setCanNotify(object.getBoolean("CanNotify"));

                                // Size variants also start with the check flag false.
                                structureSubProduct.setCheck(false);

                                ArrayList<StructureDiscount> discounts = getDiscountArray(SubItems, pos);

                                structureSubProduct.setDiscounts(discounts);

                                structureSubProducts.add(structureSubProduct);
                            }


                            // Sizes are stored through setStructureProductColor, the same setter
                            // the colour groups use.
                            structureProductSize.setStructureProductColor(structureSubProducts);

                            structureProductSize.setTitle(jsonSubItems.getString("Title"));

                            // A size group must also carry ColorCode; without it the group is
                            // skipped like a malformed colour group.
                            structureProductSize.setColorCode(jsonSubItems.getString("ColorCode"));

                            structureProductSizes.add(structureProductSize);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    structureProductDetail.setP_3_Size(structureProductSizes);
            /*Gallery*/
                    JSONArray Gallery = jsonObject.getJSONArray("Gallery");

                    // Gallery entries have no inner try, so one entry missing Image_Big or
                    // Image_Small fails the whole product detail.
                    ArrayList<StructureGallery> structureGalleries = new ArrayList<>();

                    for (int i = 0; i < Gallery.length(); i++) {

                        StructureGallery structureGallery = new StructureGallery();

                        JSONObject json = Gallery.getJSONObject(i);

                        structureGallery.setImage_Big(json.getString("Image_Big"));

                        structureGallery.setImage_Small(json.getString("Image_Small"));

                        structureGalleries.add(structureGallery);
                    }

                    structureProductDetail.setGaleries(structureGalleries);
/*P_1_Models*/
                    JSONArray P_1_Modelses = jsonObject.getJSONArray("P_1_Models");

                    // Other models are read like sub-products but straight from the top-level
                    // array, with no per-entry try, so one bad entry fails the whole detail.
                    ArrayList<StructureSubProduct> structureOtherModelses = new ArrayList<>();
                    for (int i = 0; i < P_1_Modelses.length(); i++) {

                        StructureSubProduct structureOtherModels = new StructureSubProduct();

                        JSONObject json = P_1_Modelses.getJSONObject(i);

                        structureOtherModels.setImage_Small(json.getString("Image_Small"));

                        structureOtherModels.setDescription("" + json.getString("Description"));

                        structureOtherModels.setPrice_long(json.getLong("Price_long"));

                        structureOtherModels.setPrice_Str(json.getString("Price_Str"));

                        structureOtherModels.setTitle(json.getString("Title"));

                        structureOtherModels.setCode(json.getString("Code"));

                        structureOtherModels.setID(json.getInt("ID"));

                        structureOtherModels.setExistingCount(json.getInt("ExistingCount"));

                        structureOtherModels.setCanNotify(json.getBoolean("CanNotify"));

                        structureOtherModels.setCheck(false);

                        // Discounts are taken from P_1_Models at index i, the same entry just
                        // read.
                        ArrayList<StructureDiscount> discounts = getDiscountArray(P_1_Modelses, i);
                        structureOtherModels.setDiscounts(discounts);


                        structureOtherModelses.add(structureOtherModels);
                    }
                    structureProductDetail.setStructureOtherModelses(structureOtherModelses);
            /*P_4_Mandatory*/
                    JSONArray P_4_Mandatory = jsonObject.getJSONArray("P_4_Mandatory");

                    // Mandatory items are parsed like the other models, with the same no-tolerance
                    // rule.
                    ArrayList<StructureSubProduct> structureMandatories = new ArrayList<>();
                    for (int i = 0; i < P_4_Mandatory.length(); i++) {

                        StructureSubProduct structureMandatory = new StructureSubProduct();

                        JSONObject json = P_4_Mandatory.getJSONObject(i);

                        structureMandatory.setImage_Small(json.getString("Image_Small"));

                        structureMandatory.setDescription("" + json.getString("Description"));

                        structureMandatory.setPrice_long(json.getLong("Price_long"));

                        structureMandatory.setPrice_Str(json.getString("Price_Str"));

                        structureMandatory.setTitle(json.getString("Title"));

                        structureMandatory.setCode(json.getString("Code"));

                        structureMandatory.setID(json.getInt("ID"));

                        structureMandatory.setExistingCount(json.getInt("ExistingCount"));

                        structureMandatory.setCanNotify(json.getBoolean("CanNotify"));

                        // Mandatory items are the only sub-products created with the check flag
                        // true; colours, sizes, other models and optional items all start false.
                        structureMandatory.setCheck(true);

                        // getDiscountArray works on any array of sub-products, here P_4_Mandatory
                        // at index i.
                        ArrayList<StructureDiscount> discounts = getDiscountArray(P_4_Mandatory, i);
                        structureMandatory.setDiscounts(discounts);


                        structureMandatories.add(structureMandatory);
                    }
                    structureProductDetail.setStructureMandatory(structureMandatories);


            /*P_5_Optional*/
                    JSONArray P_5_Optional = jsonObject.getJSONArray("P_5_Optional");

                    // Optional items mirror the mandatory ones except for the initial check flag.
                    ArrayList<StructureSubProduct> structureOptionals = new ArrayList<>();
                    for (int i = 0; i < P_5_Optional.length(); i++) {

                        StructureSubProduct structureOptional = new StructureSubProduct();

                        JSONObject json = P_5_Optional.getJSONObject(i);

                        structureOptional.setImage_Small(json.getString("Image_Small"));

                        structureOptional.setDescription("" + json.getString("Description"));

                        structureOptional.setPrice_long(json.getLong("Price_long"));

                        structureOptional.setPrice_Str(json.getString("Price_Str"));

                        structureOptional.setTitle(json.getString("Title"));

                        structureOptional.setCode(json.getString("Code"));

                        structureOptional.setID(json.getInt("ID"));

                        structureOptional.setExistingCount(json.getInt("ExistingCount"));

                        structureOptional.setCanNotify(json.getBoolean("CanNotify"));

                        structureOptional.setCheck(false);

                        // Discounts come from P_5_Optional at index i.
                        ArrayList<StructureDiscount> discounts = getDiscountArray(P_5_Optional, i);
                        structureOptional.setDiscounts(discounts);


                        structureOptionals.add(structureOptional);
                    }
                    structureProductDetail.setStructureOptional(structureOptionals);

                    // The finished detail is posted through G.handler only after every section has
                    // been attached.
                    G.handler.post(new Runnable() {
                        public void run() {
                            listener.OnResponseProductDetail(true, structureProductDetail);
                        }

                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                    G.handler.post(new Runnable() {
                        public void run() {
                            // Any JSONException escaping the sections above ends here, and none of
                            // the partly built detail is passed on.
                            listener.OnResponseProductDetail(false, null);
                        }

                    });


                }

            }
        }).RequestToServer();
    }

    /**
     * GET "Comments/{EndPoint}/{id}", for example "Product", 40 gives "Comments/Product/40".
     * The array is always read from "CommentsResult" whatever EndPoint is.
     */
    public static void getComment(String EndPoint, int id, final OnResponseComment listener) {

        // Overwritten by each call; the callback below uses the captured parameter.
        listenerComment = listener;

        final ArrayList<StructureComment> structureComments = new ArrayList<>();

        // The path is built as "Comments/" + EndPoint + "/" + id, so EndPoint is inserted as
        // given.
        new WebRequestCore(G.GET, "Comments/" + EndPoint + "/" + id, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String outPut) {
                try {
                    JSONObject jsonObject = new JSONObject(outPut);

                    Log.i("LOG", "SearchResult= " + jsonObject);
                    JSONArray getCommentResult = jsonObject.getJSONArray("CommentsResult");

                    for (int i = 0; i < getCommentResult.length(); i++) {
                        StructureComment structureComment = new StructureComment();

                        JSONObject json = getCommentResult.getJSONObject(i);


                        ArrayList<StructureCommentAnswer> structureCommentAnswers = new ArrayList<>();
                        // Every comment must carry an Answers array, even an empty one; a missing
                        // array fails the whole request.
                        JSONArray answers = json.getJSONArray("Answers");

                        for (int pos = 0; pos < answers.length(); pos++) {

                            StructureCommentAnswer structureCommentAnswer = new StructureCommentAnswer();

                            JSONObject object = answers.getJSONObject(pos);

                            // Each answer needs Date and Text, and one bad answer fails the whole
                            // request as well.
                            structureCommentAnswer.setDate(object.getString("Date"));
                            structureCommentAnswer.setText(object.getString("Text"));

                            structureCommentAnswers.add(structureCommentAnswer);

                        }

                        // The comment's own fields are read after its answers, so a comment with
                        // valid answers but no Name still fails the request.
                        structureComment.setDate(json.getString("Date"));
                        structureComment.setText(json.getString("Text"));
                        structureComment.setName(json.getString("Name"));
                        structureComment.setStructureCommentAnswers(structureCommentAnswers);
                        structureComments.add(structureComment);

                    }

                    // Both outcomes are posted through G.handler, with isEmpty marking a product
                    // or item with no comments.
                    G.handler.post(new Runnable() {
                        public void run() {
                            if (structureComments.isEmpty()) {
                                listener.OnResponseComment(true, true, structureComments);
                            } else {
                                listener.OnResponseComment(true, false, structureComments);
                            }
                        }

                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    G.handler.post(new Runnable() {
                        public void run() {
                            listener.OnResponseComment(false, false, null);
                        }
                    });
                }

            }
        }).RequestToServer();
    }

    /**
     * POST "Invoices" with the user id as the raw body, reading InvoiceResult; PaymentType,
     * SendStatus, Status and Type are kept as integers and SendStatusCode as text.
     */
    public static void getInvoice(String UserId, final OnResponseInvoice listener) {

        listenerInvoice = listener;

        final ArrayList<StructureInvoice> structureInvoices = new ArrayList<>();

        new WebRequestCore(G.POST, "Invoices", UserId, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String outPut) {
                try {
                    JSONObject jsonObject = new JSONObject(outPut);

                    Log.i("LOG", "InvoiceResult= " + jsonObject);
                    JSONArray getInvoiceResult = jsonObject.getJSONArray("InvoiceResult");

                    for (int i = 0; i < getInvoiceResult.length(); i++) {
                        StructureInvoice structureInvoice = new StructureInvoice();

                        JSONObject json = getInvoiceResult.getJSONObject(i);

                        structureInvoice.setID(json.getInt("ID"));

                        structureInvoice.setDate(json.getString("Date"));

                        structureInvoice.setPrice(json.getString("Price"));

                        structureInvoice.setPaymentType(json.getInt("PaymentType"));

                        structureInvoice.setSendStatus(json.getInt("SendStatus"));

                        structureInvoice.setStatus(json.getInt("Status"));

                        structureInvoice.setType(json.getInt("Type"));

                        structureInvoice.setSendStatusCode(json.getString("SendStatusCode"));

                        structureInvoices.add(structureInvoice);
                    }

                    // Posted through G.handler with isEmpty set only when the server returned no
                    // invoices.
                    G.handler.post(new Runnable() {
                        public void run() {
                            if (structureInvoices.isEmpty()) {
                                listener.OnResponseInvoice(true, true, structureInvoices);
                            } else {
                                listener.OnResponseInvoice(true, false, structureInvoices);
                            }
                        }

                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                    G.handler.post(new Runnable() {
                        public void run() {
                            listener.OnResponseInvoice(false, false, null);
                        }

                    });
                }

            }
        }).RequestToServer();
    }

    /**
     * POST "Wallet" with the user id as the body; the reply holds the balance as Remainder_Long
     * and Remainder_Str plus the transaction array under "Wallet".
     */
    public static void getWallet(String UserId, final OnResponseWallet listener) {

        listenerWallet = listener;

        final ArrayList<StructureItemWallet> structureItemWallets = new ArrayList<>();

        final StructureWallet structureWallet = new StructureWallet();

        new WebRequestCore(G.POST, "Wallet", UserId, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String outPut) {
                try {
                    JSONObject jsonObject = new JSONObject(outPut);

                    Log.i("LOG", "Wallet= " + jsonObject);

                    // The balance is read first, so a missing balance key fails the call before
                    // any transaction is read.
                    structureWallet.setRemainder_Long(jsonObject.getLong("Remainder_Long"));

                    structureWallet.setRemainder_Str(jsonObject.getString("Remainder_Str"));

                    JSONArray getWalletResult = jsonObject.getJSONArray("Wallet");

                    for (int i = 0; i < getWalletResult.length(); i++) {
                        StructureItemWallet structureItemWallet = new StructureItemWallet();

                        JSONObject json = getWalletResult.getJSONObject(i);

                        // InvoiceID is kept as text here, unlike the integer InvoiceID in the
                        // basket steps.
                        structureItemWallet.setInvoiceID(json.getString("InvoiceID"));

                        structureItemWallet.setDate(json.getString("Date"));

                        structureItemWallet.setPrice(json.getString("Price"));

                        structureItemWallet.setDescription(json.getString("Description"));

                        structureItemWallet.setExpirationDate(json.getString("ExpirationDate"));

                        structureItemWallet.setType(json.getInt("Type"));

                        // isReduction is stored through setReduction as a boolean per transaction.
                        structureItemWallet.setReduction(json.getBoolean("isReduction"));

                        structureItemWallets.add(structureItemWallet);
                    }

                    // The list is attached to the wallet before the callback, so the listener sees
                    // the transactions inside the wallet object.
                    structureWallet.setStructureWallets(structureItemWallets);

                    // isEmpty reflects only the transaction list; the wallet with its balance is
                    // passed in both cases.
                    G.handler.post(new Runnable() {
                        public void run() {
                            if (structureItemWallets.isEmpty()) {
                                listener.OnResponseWallet(true, true, structureWallet);
                            } else {
                                listener.OnResponseWallet(true, false, structureWallet);
                            }
                        }

                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                    G.handler.post(new Runnable() {
                        public void run() {
                            listener.OnResponseWallet(false, false, null);
                        }
                    });
                }

            }
        }).RequestToServer();
    }

    /**
     * POST "WishList" with the user id as the body, reading WishListResult items with the same
     * seven fields as the product lists.
     */
    public static void getWishList(String UserId, final OnResponseWishList listener) {

        listenerWishList = listener;

        final ArrayList<StructureProductList> structureProductLists = new ArrayList<>();

        new WebRequestCore(G.POST, "WishList", UserId, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String outPut) {
                try {
                    JSONObject jsonObject = new JSONObject(outPut);

                    Log.i("LOG", "WishListResult= " + jsonObject);

                    JSONArray wishListResult = jsonObject.getJSONArray("WishListResult");

                    for (int i = 0; i < wishListResult.length(); i++) {
                        StructureProductList structureProductList = new StructureProductList();

                        JSONObject json = wishListResult.getJSONObject(i);

                        structureProductList.setID(json.getInt("ID"));

                        structureProductList.setImage_Small(json.getString("Image_Small"));

                        structureProductList.setTitle(json.getString("Title"));

                        structureProductList.setPrice(json.getString("Price"));

                        structureProductList.setBadgeID(json.getInt("BadgeID"));

                        structureProductList.setHasColor(json.getBoolean("hasColor"));

                        structureProductList.setHasSize(json.getBoolean("hasSize"));

                        structureProductLists.add(structureProductList);
                    }


                    // Posted through G.handler; an empty wish list gives (true, true, empty list).
                    G.handler.post(new Runnable() {
                        public void run() {
                            if (structureProductLists.isEmpty()) {
                                listener.OnResponseWishList(true, true, structureProductLists);
                            } else {
                                listener.OnResponseWishList(true, false, structureProductLists);
                            }
                        }

                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                    G.handler.post(new Runnable() {
                        public void run() {
                            listener.OnResponseWishList(false, false, null);
                        }
                    });
                }

            }
        }).RequestToServer();
    }

    /**
     * Reads the "Discount" array of element pos of subProducts, which may be any array of
     * sub-products. Never throws and never returns null. On the first bad entry
     * it stops and returns the discounts read so far, for example 3 entries where the second lacks
     * Price give a list with only the first.
     */
    public static ArrayList<StructureDiscount> getDiscountArray(JSONArray subProducts, int pos) {
        // Created before the try, so the method returns this list, possibly empty, on every path.
        ArrayList<StructureDiscount> discounts = new ArrayList<>();

        try {
            // A missing Discount key or a pos past the end of subProducts throws here and leaves
            // the list empty.
            JSONArray getDiscount = subProducts.getJSONObject(pos).getJSONArray("Discount");

            for (int i = 0; i < getDiscount.length(); i++) {

                JSONObject dis = getDiscount.getJSONObject(i);

                StructureDiscount discount = new StructureDiscount();

                // From is read as a long and Price kept as text; entries {From: 2, Price: "90"}
                // and {From: 5, Price: "80"} give two discounts in array order.
                discount.setFrom(dis.getLong("From"));

                discount.setPrice("" + dis.getString("Price"));

                discounts.add(discount);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return discounts;
    }

    /**
     * POST "InvoiceDetail" with the body passed as given. The scalar keys are required and fail
     * the whole call, while the FromWallet, Payment_Card, Payment_Online and Orders sections are
     * each parsed separately and may be absent.
     */
    public static void getInvoiceDetail(String UserIdAndInvoiceId, final OnResponseInvoiceDetail listener) {

        listenerInvoiceDetail = listener;

        final StructureInvoiceDetail structureInvoiceDetail = new StructureInvoiceDetail();

        // Filled only inside the Orders block below and attached only if every order parses.
        final ArrayList<StructureOrderList> structureOrderLists = new ArrayList<>();


        new WebRequestCore(G.POST, "InvoiceDetail", UserIdAndInvoiceId, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String outPut) {
                try {
                    JSONObject jsonObject = new JSONObject(outPut);

                    Log.i("LOG", "InvoiceDetailResult= " + jsonObject);

                    structureInvoiceDetail.setPost_1_Tel(jsonObject.getString("Post_1_Tel"));

                    structureInvoiceDetail.setPost_2_Mobile(jsonObject.getString("Post_2_Mobile"));

                    structureInvoiceDetail.setPost_3_Address(jsonObject.getString("Post_3_Address"));

                    structureInvoiceDetail.setPost_4_POBox(jsonObject.getString("Post_4_POBox"));

                    structureInvoiceDetail.setPrice_1_Main(jsonObject.getString("Price_1_Main"));

                    structureInvoiceDetail.setPrice_2_Discount(jsonObject.getString("Price_2_Discount"));

                    structureInvoiceDetail.setPrice_3_Post(jsonObject.getString("Price_3_Post"));

                    structureInvoiceDetail.setPrice_4_Final(jsonObject.getString("Price_4_Final"));

                    structureInvoiceDetail.setDate(jsonObject.getString("Date"));

                    // isNull is true for a JSON null or a missing key, so either case stores a
                    // Java null instead of failing the request.
                    structureInvoiceDetail.setDescription(jsonObject.isNull("Description") ? null : jsonObject.getString("Description"));

                    structureInvoiceDetail.setSendStatus(jsonObject.getInt("SendStatus"));

                    structureInvoiceDetail.setStatus(jsonObject.getInt("Status"));

                    structureInvoiceDetail.setType(jsonObject.getInt("Type"));

                    structureInvoiceDetail.setPaymentType(jsonObject.getInt("PaymentType"));


                    // The three payment structures are created empty first and attached below
                    // whatever happens, so the detail never carries null for them.
                    StructureFromWallet structureFromWallet = new StructureFromWallet();

                    StructurePaymentCard structurePaymentCard = new StructurePaymentCard();

                    StructurePaymentOnline structurePaymentOnline = new StructurePaymentOnline();

                    // Each section has its own try catching Exception, so a missing or partial
                    // section keeps the fields set so far and does not stop the sections after it.
                    try {
                        JSONObject getFromWallet = jsonObject.getJSONObject("FromWallet");

                        structureFromWallet.setCard_Long(getFromWallet.getLong("Card_Long"));

                        structureFromWallet.setWallet_Long(getFromWallet.getLong("Wallet_Long"));

                        structureFromWallet.setCard_Str(getFromWallet.getString("Card_Str"));

                        structureFromWallet.setWallet_Str(getFromWallet.getString("Wallet_Str"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONObject getPayment_Card = jsonObject.getJSONObject("Payment_Card");

                        structurePaymentCard.setBankName(getPayment_Card.getString("BankName"));

                        structurePaymentCard.setCardNo(getPayment_Card.getString("CardNo"));

                        structurePaymentCard.setDate(getPayment_Card.getString("Date"));

                        structurePaymentCard.setDescription(getPayment_Card.getString("Description"));

                        structurePaymentCard.setPayedTo(getPayment_Card.getString("PayedTo"));

                        structurePaymentCard.setTrackingCode(getPayment_Card.getString("TrackingCode"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Only Transaction is read from Payment_Online.
                        JSONObject getPayment_Online = jsonObject.getJSONObject("Payment_Online");

                        structurePaymentOnline.setTransaction(getPayment_Online.getString("Transaction"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {


                        // If any order fails, setStructureOrderLists is skipped, so the order list
                        // is not attached at all rather than attached partially.
                        JSONArray getOrders = jsonObject.getJSONArray("Orders");

                        for (int i = 0; i < getOrders.length(); i++) {
                            StructureOrderList structureOrderList = new StructureOrderList();

                            JSONObject json = getOrders.getJSONObject(i);

                            structureOrderList.setID(json.getInt("ID"));

                            structureOrderList.setCode(json.getInt("Code"));

                            structureOrderList.setBadgeID(json.getInt("BadgeID"));

                            structureOrderList.setProductID(json.getInt("ProductID"));

                            structureOrderList.setCount(json.getInt("Count"));

                            structureOrderList.setMaxQty(json.getInt("MaxQty"));

                            structureOrderList.setImage(json.getString("Image"));

                            structureOrderList.setInfo(json.getString("Info"));

                            structureOrderList.setPrice_Sum(json.getString("Price_Sum"));

                            structureOrderList.setPrice_Unit(json.getString("Price_Unit"));

                            structureOrderList.setTitle(json.getString("Title"));

                            structureOrderLists.add(structureOrderList);
                        }
                        structureInvoiceDetail.setStructureOrderLists(structureOrderLists);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The payment structures are attached after all sections ran, whether or not
                    // each section parsed.
                    structureInvoiceDetail.setStructureFromWallet(structureFromWallet);

                    structureInvoiceDetail.setStructurePaymentCard(structurePaymentCard);

                    structureInvoiceDetail.setStructurePaymentOnline(structurePaymentOnline);


                    // Posted through G.handler once the detail is complete.
                    G.handler.post(new Runnable() {
                        public void run() {
                            listener.OnResponseInvoiceDetail(true, structureInvoiceDetail);
                        }
                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                    G.handler.post(new Runnable() {
                        public void run() {
                            listener.OnResponseInvoiceDetail(false, null);
                        }
                    });
                }

            }
        }).RequestToServer();
    }

    /**
     * GET "Filters/{id}", reading FiltersResult groups, each with Title, isBrand and an Items
     * array of Title and ID pairs. The method returns null in every case; results come only
     * through the listener.
     */
    public static Button getFilterList(final int id, final OnResponseFilterList listener) {

        listenerFilterList = listener;


        final ArrayList<StructureFilter> structureFilters = new ArrayList<>();


        new WebRequestCore(G.GET, "Filters/" + id, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String outPut) {
                try {
                    JSONObject jsonObject = new JSONObject(outPut);
                    JSONArray getFiltersResult = jsonObject.getJSONArray("FiltersResult");

                    for (int i = 0; i < getFiltersResult.length(); i++) {
                        StructureFilter structureFilter = new StructureFilter();

                        ArrayList<StructureItemFilter> structureItemFilters = new ArrayList<>();
                        // Each filter group is parsed in its own try, so a group with a bad item
                        // or missing Title or isBrand is skipped and the others are kept.
                        try {

                            JSONObject json = getFiltersResult.getJSONObject(i);

                            JSONArray getItems = getFiltersResult.getJSONObject(i).getJSONArray("Items");

                            for (int pos = 0; pos < getItems.length(); pos++) {

                                JSONObject object = getItems.getJSONObject(pos);

                                StructureItemFilter structureItemFilter = new StructureItemFilter();

                                structureItemFilter.setTitle(object.getString("Title"));

                                structureItemFilter.setID(object.getInt("ID"));


                                structureItemFilters.add(structureItemFilter);
                            }

                            // Items are attached before Title and isBrand are read, but the group
                            // is added only after both parse.
                            structureFilter.setStructureItemFilters(structureItemFilters);

                            structureFilter.setTitle(json.getString("Title"));

                            structureFilter.setBrand(json.getBoolean("isBrand"));

                            structureFilters.add(structureFilter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    G.handler.post(new Runnable() {
                        public void run() {
                            // No parsed groups gives false with the empty list, while a failure of
                            // the whole reply gives false with null.
                            if (structureFilters.isEmpty()) {
                                listener.OnResponseFilterList(false, structureFilters);
                            } else {
                                listener.OnResponseFilterList(true, structureFilters);
                            }

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    G.handler.post(new Runnable() {
                        public void run() {
                            listener.OnResponseFilterList(false, null);
                        }
                    });
                }
            }
        }).RequestToServer();
        return null;
    }

    /**
     * POST "ProductFilter" with FilterID as the raw body; the array key is "ProductFilter",
     * without the "Result" suffix used by the other lists.
     */
    public static void getProductListsFilterResult(String FilterID, final OnResponseProductList listener) {

        listenerProductLists = listener;

        final ArrayList<StructureProductList> structureProductLists = new ArrayList<>();

        new WebRequestCore(G.POST, "ProductFilter", FilterID, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String outPut) {
                try {
                    JSONObject jsonObject = new JSONObject(outPut);

                    Log.i("LOG", "SearchResult= " + jsonObject);
                    JSONArray getProductFilter = jsonObject.getJSONArray("ProductFilter");

                    for (int i = 0; i < getProductFilter.length(); i++) {
                        StructureProductList obj = new StructureProductList();

                        JSONObject json = getProductFilter.getJSONObject(i);

                        obj.setID(json.getInt("ID"));

                        obj.setImage_Small(json.getString("Image_Small"));

                        obj.setTitle(json.getString("Title"));

                        obj.setPrice(json.getString("Price"));

                        obj.setBadgeID(json.getInt("BadgeID"));

                        obj.setHasColor(json.getBoolean("hasColor"));

                        obj.setHasSize(json.getBoolean("hasSize"));

                        structureProductLists.add(obj);
                    }

                    // Reported like the other product lists, with hasInternet true and isEmpty
                    // marking an empty result.
                    G.handler.post(new Runnable() {
                        public void run() {
                            if (structureProductLists.isEmpty()) {
                                listener.OnResponseProductList(true, true, structureProductLists);
                            } else {
                                listener.OnResponseProductList(true, false, structureProductLists);
                            }
                        }

                    });


                } catch (JSONException e) {
                    e.printStackTrace();

                    G.handler.post(new Runnable() {
                        public void run() {
                            listener.OnResponseProductList(false, false, null);
                        }
                    });


                }

            }
        }).RequestToServer();
    }

    /**
     * POST "Basket_Step_1" with the body as given: reads InvoiceID, six Sum_ text fields and the
     * Orders array, each order parsed as in getInvoiceDetail, but here a bad order fails the whole
     * call.
     */
    public static void getBasketProductList(String body, final OnResponseBasketProductList listener) {

        listenerBasketProductList = listener;

        final ArrayList<StructureOrderList> structureOrderLists = new ArrayList<>();

        final StructureBasketProductList structureBasketProductList = new StructureBasketProductList();

        new WebRequestCore(G.POST, "Basket_Step_1", body, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String outPut) {
                try {
                    JSONObject jsonObject = new JSONObject(outPut);

                    Log.i("LOG", "SearchResult= " + jsonObject);

                    // InvoiceID is read as an integer and the sums are kept as text, as the server
                    // formats them.
                    structureBasketProductList.setInvoiceID(jsonObject.getInt("InvoiceID"));

                    structureBasketProductList.setSum_1_Products(jsonObject.getString("Sum_1_Products"));

                    structureBasketProductList.setSum_2_Discount(jsonObject.getString("Sum_2_Discount"));

                    structureBasketProductList.setSum_3_AfterDiscount(jsonObject.getString("Sum_3_AfterDiscount"));

                    structureBasketProductList.setSum_4_Weight(jsonObject.getString("Sum_4_Weight"));

                    structureBasketProductList.setSum_5_Post(jsonObject.getString("Sum_5_Post"));

                    structureBasketProductList.setSum_6_Payment(jsonObject.getString("Sum_6_Payment"));

                    JSONArray getOrders = jsonObject.getJSONArray("Orders");

                    for (int i = 0; i < getOrders.length(); i++) {
                        StructureOrderList structureOrderList = new StructureOrderList();

                        JSONObject json = getOrders.getJSONObject(i);

                        structureOrderList.setID(json.getInt("ID"));

                        structureOrderList.setCode(json.getInt("Code"));

                        structureOrderList.setBadgeID(json.getInt("BadgeID"));

                        structureOrderList.setProductID(json.getInt("ProductID"));

                        structureOrderList.setCount(json.getInt("Count"));

                        structureOrderList.setMaxQty(json.getInt("MaxQty"));

                        structureOrderList.setImage(json.getString("Image"));

                        structureOrderList.setInfo(json.getString("Info"));

                        structureOrderList.setPrice_Sum(json.getString("Price_Sum"));

                        structureOrderList.setPrice_Unit(json.getString("Price_Unit"));

                        structureOrderList.setTitle(json.getString("Title"));

                        structureOrderLists.add(structureOrderList);
                    }

                    // The order list is attached only after every order parsed; any failure goes
                    // to the catch instead.
                    structureBasketProductList.setStructureOrderLists(structureOrderLists);

                    // Posted through G.handler with the complete basket summary.
                    G.handler.post(new Runnable() {
                        public void run() {

                            listener.OnResponseBasketProductList(true, structureBasketProductList);
                        }

                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.OnResponseBasketProductList(false, null);
                        }
                    });


                }

            }
        }).RequestToServer();
    }

    /**
     * POST "Basket_Step_2" with the body as given: reads InvoiceID, the four Post_ delivery
     * fields, isValid and the PostTypes array.
     */
    public static void getBasketViewPost(String body, final OnResponseBasketViewPost listener) {

        listenerBasketViewPost = listener;

        final ArrayList<StructurePostType> structurePostTypes = new ArrayList<>();

        final StructureBasketViewPost structureBasketViewPost = new StructureBasketViewPost();

        new WebRequestCore(G.POST, "Basket_Step_2", body, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String outPut) {
                try {
                    JSONObject jsonObject = new JSONObject(outPut);

                    Log.i("LOG", "Basket_Step_2= " + jsonObject);

                    structureBasketViewPost.setInvoiceID(jsonObject.getInt("InvoiceID"));

                    structureBasketViewPost.setPost_Address(jsonObject.getString("Post_Address"));

                    structureBasketViewPost.setPost_Mobile(jsonObject.getString("Post_Mobile"));

                    structureBasketViewPost.setPost_Tel(jsonObject.getString("Post_Tel"));

                    structureBasketViewPost.setPost_POBox(jsonObject.getString("Post_POBox"));

                    structureBasketViewPost.setValid(jsonObject.getBoolean("isValid"));

                    JSONArray getPostTypes = jsonObject.getJSONArray("PostTypes");

                    // Each post type needs ID, Description, Price_Str, Price_Long, Image, Title
                    // and isSelected; one bad entry fails the step.
                    for (int i = 0; i < getPostTypes.length(); i++) {
                        StructurePostType structurePostType = new StructurePostType();

                        JSONObject json = getPostTypes.getJSONObject(i);

                        structurePostType.setID(json.getInt("ID"));

                        structurePostType.setDescription(json.getString("Description"));

                        structurePostType.setPrice_Str(json.getString("Price_Str"));

                        structurePostType.setPrice_Long(json.getLong("Price_Long"));

                        structurePostType.setImage(json.getString("Image"));

                        structurePostType.setTitle(json.getString("Title"));

                        structurePostType.setSelected(json.getBoolean("isSelected"));

                        structurePostTypes.add(structurePostType);
                    }

                    // Attached before the callback so the listener gets the post types inside the
                    // returned object.
                    structureBasketViewPost.setStructurePostTypes(structurePostTypes);

                    G.handler.post(new Runnable() {
                        public void run() {

                            listener.OnResponseBasketViewPost(true, structureBasketViewPost);
                        }

                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {

                            listener.OnResponseBasketViewPost(false, null);
                        }
                    });


                }

            }
        }).RequestToServer();
    }

    /**
     * POST "Basket_Step_3" with the body as given: reads InvoiceID and the final price and wallet
     * amounts, each both as text and as a long.
     */
    public static void getBasketInvoice(String body, final OnResponseBasketInvoice listener) {

        listenerBasketInvoice = listener;

        final StructureBasketInvoice structureBasketInvoice = new StructureBasketInvoice();

        new WebRequestCore(G.POST, "Basket_Step_3", body, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String outPut) {
                try {
                    JSONObject jsonObject = new JSONObject(outPut);

                    Log.i("LOG", "Basket_Step_3= " + jsonObject);

                    structureBasketInvoice.setInvoiceID(jsonObject.getInt("InvoiceID"));

                    structureBasketInvoice.setFinalPrice_Str(jsonObject.getString("FinalPrice_Str"));

                    structureBasketInvoice.setWallet_Str(jsonObject.getString("Wallet_Str"));

                    structureBasketInvoice.setFinalPrice_Long(jsonObject.getLong("FinalPrice_Long"));

                    structureBasketInvoice.setWallet_Long(jsonObject.getLong("Wallet_Long"));


                    // Posted through G.handler only after all five fields are read.
                    G.handler.post(new Runnable() {
                        public void run() {

                            listener.OnResponseBasketInvoice(true, structureBasketInvoice);
                        }

                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {

                            listener.OnResponseBasketInvoice(false, null);
                        }
                    });


                }

            }
        }).RequestToServer();
    }

    /**
     * GET "PriceChart/{id}". X and Y are kept as strings, so any number conversion is left to
     * the caller.
     */
    public static void getPriceChart(int id, final OnResponsePriceChart listener) {

        // One list per call, captured by the callback; it fills in reply order, which is the order
        // of the chart points.
        final ArrayList<StructurePriceChart> structurePriceCharts = new ArrayList<>();
        // Assigned after the list is created but before the request starts, like the other
        // listener slots.
        listenerPriceChart = listener;

        new WebRequestCore(G.GET, "PriceChart/" + id, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String outPut) {

                try {
                    JSONObject jsonObject = new JSONObject(outPut);

                    // Each point needs X and Y keys; one bad point fails the whole chart.
                    JSONArray PriceChartResult = jsonObject.getJSONArray("PriceChartResult");

                    for (int i = 0; i < PriceChartResult.length(); i++) {

                        StructurePriceChart structurePriceChart = new StructurePriceChart();
                        JSONObject json = PriceChartResult.getJSONObject(i);

                        structurePriceChart.setxValue(json.getString("X"));
                        structurePriceChart.setyValue(json.getString("Y"));

                        structurePriceCharts.add(structurePriceChart);
                    }
                    // Both outcomes are called directly from onResponse, and an empty chart is
                    // reported as false with null.
                    if (structurePriceCharts.isEmpty()) {
                        listener.OnResponsePriceChart(false, null);
                    } else {
                        listener.OnResponsePriceChart(true, structurePriceCharts);
                    }

                } catch (JSONException e) {
                    // A parse failure only prints the stack trace, and the listener receives no
                    // call for this request.
                    e.printStackTrace();

                }
            }
        }).RequestToServer();
    }

    /**
     * GET "ProductGallery/{id}" reading ProductGalleryResult entries with Image_Big and
     * Image_Small. Every callback is called directly from onResponse and passes isEmpty as false,
     * so an empty gallery shows up only as a null list with hasInternet true.
     */
    public static void getSubProductGallery(final int id, final OnResponseGallery listener) {

        final ArrayList<StructureGallery> structureGalleries = new ArrayList<>();

        listenerGallery = listener;

        new WebRequestCore(G.GET, "ProductGallery/" + id, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String output) {

                try {

                    JSONObject jsonObject = new JSONObject(output);

                    JSONArray productGalleryResult = jsonObject.getJSONArray("ProductGalleryResult");

                    // One bad entry fails the whole gallery rather than being skipped.
                    for (int i = 0; i < productGalleryResult.length(); i++) {

                        StructureGallery structureGallery = new StructureGallery();

                        JSONObject json = productGalleryResult.getJSONObject(i);

                        structureGallery.setImage_Big(json.getString("Image_Big"));

                        structureGallery.setImage_Small(json.getString("Image_Small"));

                        structureGalleries.add(structureGallery);
                    }
                    if (structureGalleries.isEmpty()) {
                        listener.OnResponseGallery(true, false, null);
                    } else {
                        // Logs the number of images under the "gallery_size" tag before delivering
                        // them.
                        Log.i("gallery_size", "" + structureGalleries.size());
                        listener.OnResponseGallery(true, false, structureGalleries);
                    }


                } catch (JSONException e) {
                    // The listener is called before the stack trace is printed, with false and a
                    // null list.
                    listener.OnResponseGallery(false, false, null);
                    e.printStackTrace();
                }
            }
        }).RequestToServer();
    }
}
