/*
 * Collects plan ids and types in two parallel lists. PutPlanRequest.buildBody pairs them by
 * position, so the id and the type at the same index form one entry.
 */
package com.eldano.sportsman.network.plan;

import java.util.LinkedList;

public final class PlanEntries {
    private LinkedList ids = new LinkedList();
    private LinkedList types = new LinkedList();

    public LinkedList getTypes() {
        return this.types;
    }

    public LinkedList getIds() {
        return this.ids;
    }

    public void addId(String id) {
        this.ids.add(id);
    }

    public void addType(String type) {
        this.types.add(type);
    }
}
