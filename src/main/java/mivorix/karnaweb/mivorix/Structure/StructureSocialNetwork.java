/*
 * Keeps four social-network values as strings, each null until its setter runs, with no check on
 * their content.
 */
package mivorix.karnaweb.mivorix.Structure;

public class StructureSocialNetwork {

    String Aparat;
    String GooglePlus;
    String Instagram;
    String Telegram;

    public String getAparat() {
        return Aparat;
    }

    /**
     * The parameter name is lower-case, so the bare name on the left still resolves to the field
     * and no this prefix is needed.
     */
    public void setAparat(String aparat) {
        Aparat = aparat;
    }

    public String getGooglePlus() {
        return GooglePlus;
    }

    public void setGooglePlus(String googlePlus) {
        GooglePlus = googlePlus;
    }

    public String getInstagram() {
        return Instagram;
    }

    public void setInstagram(String instagram) {
        Instagram = instagram;
    }

    public String getTelegram() {
        return Telegram;
    }

    public void setTelegram(String telegram) {
        Telegram = telegram;
    }
}
