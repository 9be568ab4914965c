/*
 * Wraps a CountryAreaEntity as a zone header row; TYPE_HEADER makes AreasAdapter inflate row_zone
 * and read the entity through getZone.
 */
package com.gartavik.users.UtilEntities.SectionedRecyclerView;

import com.gartavik.users.Entities.CountryAreaEntity;

public class ZoneItem extends ListItem {

    private CountryAreaEntity countryAreaEntity;

    public ZoneItem(CountryAreaEntity countryAreaEntity) {
        this.countryAreaEntity = countryAreaEntity;
    }

    public CountryAreaEntity getZone() {
        return countryAreaEntity;
    }

    @Override
    public int getType() {
        return TYPE_HEADER;
    }
}
