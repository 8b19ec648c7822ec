/*
 * Renders a query-string pair for ApiRequest.buildUrl; unlike its parent it always writes the
 * value, followed by any chained segment.
 */
package com.eldano.sportsman.network.b;

/**
 * 请求参数 例如?key=value
 *
 * @see ApiRequest#buildUrl(KeyValuePath)
 */
public final class KeyValuePath extends PathSegment {
    private String prefix;

    public KeyValuePath(String name, String value, String prefix) {
        super(name, value);
        this.prefix = prefix;
    }

    @Override
    public String toString() {
        // Example: prefix "?", name "a", value "1", chained to prefix "&", name "b", value "2",
        // gives "?a=1&b=2".
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(name).append("=").append(value);
        if (next != null) {
            sb.append(next.toString());
        }
        return sb.toString();
    }
}
