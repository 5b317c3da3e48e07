/*
 * Gson target; arr stays null when the response lacks that key.
 */
package moe.telnefen.bulumanga.db.bean;

import java.util.List;

/**
 * Search suggestions, read from the "arr" member of the hint response.
 */
public class HintsList {
    public List<Hint> arr;
}
