/*
 * Id, name and cover of one course group, filled in by GroupListRequest.
 */
package com.eldano.sportsman.network.course;

public class GroupItem {
    public String id;
    public String name;
    public String cover;
}
