/*
 * Wraps a CountryAreaEntity as an area row; its TYPE_EVENT view type makes AreasAdapter inflate
 * row_area and read the entity through getArea.
 */
package com.gartavik.users.UtilEntities.SectionedRecyclerView;

import com.gartavik.users.Entities.CountryAreaEntity;

public class AreaItem extends ListItem {

    private CountryAreaEntity countryAreaEntity;

    public AreaItem(CountryAreaEntity countryAreaEntity) {
        this.countryAreaEntity = countryAreaEntity;
    }

    public CountryAreaEntity getArea() {
        return countryAreaEntity;
    }

    @Override
    public int getType() {
        return TYPE_EVENT;
    }
}
