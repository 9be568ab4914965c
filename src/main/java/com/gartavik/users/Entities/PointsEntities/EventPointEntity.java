/*
 * Holds two id strings, both null until assigned, with no behaviour of its own.
 */
package com.gartavik.users.Entities.PointsEntities;

public class EventPointEntity {
    public String id, order_id;
}
