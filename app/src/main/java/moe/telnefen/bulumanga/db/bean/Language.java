/*
 * Holds a language's display name, code and manga count, all kept as strings.
 */
package moe.telnefen.bulumanga.db.bean;

public class Language {
    private String code, language, numOfManga;

    /**
     * The constructor takes language first and code second, unlike the field order, so callers
     * must pass arguments in that order.
     */
    public Language(String language, String code, String numOfManga) {
        this.language = language;
        this.code = code;
        this.numOfManga = numOfManga;
    }

    public String getCode() {
        return code;
    }

    public String getLanguage() {
        return language;
    }

    public String getNumOfManga() {
        return numOfManga;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setNumOfManga(String numOfManga) {
        this.numOfManga = numOfManga;
    }
}
