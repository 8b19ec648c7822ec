/*
 * Builds URL paths as a singly linked chain of segments; toString renders this segment and then
 * recurses into next, so the whole chain comes out from its head.
 */
package com.eldano.sportsman.network.b;

/**
 * 请求路径片段 例如/name/value
 *
 * @see ApiRequest#getPath()
 */
@SuppressWarnings("WeakerAccess")
public class PathSegment {
    String name;
    String value;
    PathSegment next;

    public PathSegment(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public void setNext(PathSegment next) {
        this.next = next;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("/");
        sb.append(name);
        // A null or empty value drops the value part: ("log", null) gives "/log", while ("log",
        // "type") gives "/log/type".
        if (value != null && value.length() > 0) {
            sb.append("/").append(value);
        }
        if (next != null) {
            sb.append(next.toString());
        }
        return sb.toString();
    }
}
