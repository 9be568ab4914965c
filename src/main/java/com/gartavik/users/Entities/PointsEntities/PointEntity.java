/*
 * Holds one point record: an int amount plus string fields that start null.
 */
package com.gartavik.users.Entities.PointsEntities;

public class PointEntity {
    public String id, locale, expired, comments, created, point_type_id;
    public int amount;

}
