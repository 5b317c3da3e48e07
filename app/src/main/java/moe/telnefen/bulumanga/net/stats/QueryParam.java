/*
 * Holds one name/value pair that StatsRequest encodes into a query.
 */
package moe.telnefen.bulumanga.net.stats;

class QueryParam {
    String name;
    String value;

    public QueryParam(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
