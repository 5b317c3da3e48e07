/*
 * Gson target holding one suggestion's text in name.
 */
package moe.telnefen.bulumanga.db.bean;

/**
 * One search suggestion.
 */
public class Hint {
    private String name;

    public String getName() {
        return name;
    }
}
