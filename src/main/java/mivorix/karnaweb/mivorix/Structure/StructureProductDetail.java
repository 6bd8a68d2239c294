/*
 * Holds every detail of a single product: galleries, properties, color and size options, related
 * sub-product lists, text fields, stock count, ID and user flags. All seven lists are created
 * empty at construction, so their getters return non-null lists until a setter passes null.
 * Setters store the lists they are given without copying, and getters return the live lists, so a
 * caller's changes are shared with this object. The boolean flags default to false and the int
 * fields default to 0 until set.
 */
package mivorix.karnaweb.mivorix.Structure;

import java.util.ArrayList;

public class StructureProductDetail {

    ArrayList<StructureGallery> galeries = new ArrayList<>();
    ArrayList<StructureProductProperty> M_2_Properties = new ArrayList<>();
    /**
     * P_2_Color and P_3_Size both hold StructureProductColorAndSize entries, so colors and sizes
     * share one shape: a title, a color code and a list of sub-products.
     */
    ArrayList<StructureProductColorAndSize> P_2_Color = new ArrayList<>();
    ArrayList<StructureProductColorAndSize> P_3_Size = new ArrayList<>();
    /**
     * Three separate StructureSubProduct lists hold other models, mandatory items and optional
     * items; they share an element type but are never merged here.
     */
    ArrayList<StructureSubProduct> structureOtherModelses = new ArrayList<>();
    ArrayList<StructureSubProduct> structureMandatory = new ArrayList<>();
    ArrayList<StructureSubProduct> structureOptional = new ArrayList<>();

    String Brand;
    String Code;
    String Country;
    /**
     * ExistingCount is a plain int with no lower bound, so whatever value the setter gets is
     * stored unchanged.
     */
    int ExistingCount;
    int ID;
    String M_1_Description;
    String Summery;
    String Title;
    /**
     * M_3_TechSpecs, M_5_Catalogue_File and M_6_Video are plain strings kept exactly as set.
     */
    String M_3_TechSpecs;
    String M_4_ZemanatName;
    String M_5_Catalogue_File;
    String M_6_Video;
    String Other_Title;
    /**
     * User_Login, User_YF and isFavorite are independent flags; setting one never changes another.
     */
    boolean User_Login;
    boolean User_YF;
    boolean isFavorite;

    public String getOther_Title() {
        return Other_Title;
    }

    public void setOther_Title(String other_Title) {
        Other_Title = other_Title;
    }

    public ArrayList<StructureProductColorAndSize> getP_2_Color() {
        return P_2_Color;
    }

    /**
     * The setter drops the empty list created at construction and keeps the caller's reference
     * instead.
     */
    public void setP_2_Color(ArrayList<StructureProductColorAndSize> p_2_Color) {
        P_2_Color = p_2_Color;
    }

    public ArrayList<StructureProductColorAndSize> getP_3_Size() {
        return P_3_Size;
    }

    public void setP_3_Size(ArrayList<StructureProductColorAndSize> p_3_Size) {
        P_3_Size = p_3_Size;
    }

    public ArrayList<StructureSubProduct> getStructureMandatory() {
        return structureMandatory;
    }

    public void setStructureMandatory(ArrayList<StructureSubProduct> structureMandatory) {
        this.structureMandatory = structureMandatory;
    }

    public ArrayList<StructureSubProduct> getStructureOptional() {
        return structureOptional;
    }

    public void setStructureOptional(ArrayList<StructureSubProduct> structureOptional) {
        this.structureOptional = structureOptional;
    }

    /**
     * Returns the live list, so adding to it changes this product's detail directly.
     */
    public ArrayList<StructureSubProduct> getStructureOtherModelses() {
        return structureOtherModelses;
    }

    public void setStructureOtherModelses(ArrayList<StructureSubProduct> structureOtherModelses) {
        this.structureOtherModelses = structureOtherModelses;
    }

    public ArrayList<StructureProductProperty> getM_2_Properties() {
        return M_2_Properties;
    }

    public void setM_2_Properties(ArrayList<StructureProductProperty> m_2_Properties) {
        M_2_Properties = m_2_Properties;
    }

    public String getM_3_TechSpecs() {
        return M_3_TechSpecs;
    }

    public void setM_3_TechSpecs(String m_3_TechSpecs) {
        M_3_TechSpecs = m_3_TechSpecs;
    }

    public String getM_4_ZemanatName() {
        return M_4_ZemanatName;
    }

    public void setM_4_ZemanatName(String m_4_ZemanatName) {
        M_4_ZemanatName = m_4_ZemanatName;
    }

    public String getM_5_Catalogue_File() {
        return M_5_Catalogue_File;
    }

    public void setM_5_Catalogue_File(String m_5_Catalogue_File) {
        M_5_Catalogue_File = m_5_Catalogue_File;
    }

    public String getM_6_Video() {
        return M_6_Video;
    }

    public void setM_6_Video(String m_6_Video) {
        M_6_Video = m_6_Video;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public int getExistingCount() {
        return ExistingCount;
    }

    public void setExistingCount(int existingCount) {
        ExistingCount = existingCount;
    }

    public ArrayList<StructureGallery> getGaleries() {
        return galeries;
    }

    /**
     * The galleries passed in are stored by reference, not copied.
     */
    public void setGaleries(ArrayList<StructureGallery> galeries) {
        this.galeries = galeries;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getM_1_Description() {
        return M_1_Description;
    }

    public void setM_1_Description(String m_1_Description) {
        M_1_Description = m_1_Description;
    }

    public String getSummery() {
        return Summery;
    }

    public void setSummery(String summery) {
        Summery = summery;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public boolean isUser_Login() {
        return User_Login;
    }

    public void setUser_Login(boolean user_Login) {
        User_Login = user_Login;
    }

    public boolean isUser_YF() {
        return User_YF;
    }

    public void setUser_YF(boolean user_YF) {
        User_YF = user_YF;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    /**
     * Only this setter changes isFavorite; nothing here updates it from other fields.
     */
    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }
}
