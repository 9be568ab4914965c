/*
 * Bundles five parts of one points entry, each created on construction, so nested fields can be
 * set directly without null checks.
 */
package com.gartavik.users.Entities.PointsEntities;

public class PointsEntity {
    public PointEntity pointEntity = new PointEntity();
    public PointTypeEntity pointTypeEntity = new PointTypeEntity();
    public EventPointEntity eventPointEntity = new EventPointEntity();
    public BookingPointEntity bookingPointEntity = new BookingPointEntity();
    public RestaurantPointEntity restaurantPointEntity = new RestaurantPointEntity();
}
