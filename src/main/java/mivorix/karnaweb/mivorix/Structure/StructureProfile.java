/*
 * Holds the editable fields of one user profile, each with a plain getter and setter and no
 * validation, so any number or text can be stored. Unset ints read as 0, booleans as false and
 * Strings as null.
 */
package mivorix.karnaweb.mivorix.Structure;

/**
 * A user's profile. Province and City are group ids; Sex is true for female. Javaz_Img is the
 * licence image as Base64 text, and Javaz_Status whether it is accepted.
 */
public class StructureProfile {

    String Username;
    String Name;
    String LastName;
    /**
     * Phone numbers stay as text so their leading zeros are kept.
     */
    String Mobile;
    String Tel;
    /**
     * Kept as text: a ten-digit code such as 8715987654 is larger than int's maximum of
     * 2,147,483,647, and leading zeros would be lost as a number.
     */
    String POBox;
    String Address;
    int Province;
    int City;
    /**
     * Defaults to false until setSex runs.
     */
    boolean Sex;
    /**
     * Base64 text can be large, and it is held whole in memory with the rest of the profile.
     */
    String Javaz_Img;
    /**
     * False until set, so a fresh profile reads as not accepted.
     */
    boolean Javaz_Status;

    public String getUsername() {
        return Username;
    }

    public void setUsername(String Username) {
        this.Username = Username;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String LastName) {
        this.LastName = LastName;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public String getPOBox() {
        return POBox;
    }

    public void setPOBox(String POBox) {
        this.POBox = POBox;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public int getProvince() {
        return Province;
    }

    public void setProvince(int Province) {
        this.Province = Province;
    }

    public int getCity() {
        return City;
    }

    public void setCity(int City) {
        this.City = City;
    }

    public boolean isSex() {
        return Sex;
    }

    public void setSex(boolean Sex) {
        this.Sex = Sex;
    }

    public String getJavaz_Img() {
        return Javaz_Img;
    }

    public void setJavaz_Img(String Javaz_Img) {
        this.Javaz_Img = Javaz_Img;
    }

    public boolean isJavaz_Status() {
        return Javaz_Status;
    }

    public void setJavaz_Status(boolean Javaz_Status) {
        this.Javaz_Status = Javaz_Status;
    }
}
