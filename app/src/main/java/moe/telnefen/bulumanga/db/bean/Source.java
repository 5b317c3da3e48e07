/*
 * Holds one source name. Nothing in the class sets it, so it is null until filled from outside.
 */
package moe.telnefen.bulumanga.db.bean;

/**
 * One element of a manga's "sources" array. Only the source name is read.
 */
public class Source {
    private String source;

    public String getSource() {
        return source;
    }
}
