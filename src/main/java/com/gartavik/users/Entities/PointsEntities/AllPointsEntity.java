/*
 * Pairs a points total with a list of point entries that starts empty.
 */
package com.gartavik.users.Entities.PointsEntities;

import java.util.ArrayList;
import java.util.List;

public class AllPointsEntity {
    public int availablePoints;
    public List<PointsEntity> pointsEntityList = new ArrayList<>();
}
