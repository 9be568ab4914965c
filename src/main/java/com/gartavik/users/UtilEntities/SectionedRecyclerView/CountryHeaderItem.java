/*
 * Wraps a CountryAreaEntity as a country header row; TYPE_HEADER_HEADER makes AreasAdapter inflate
 * row_country and bind the entity's name and checked state.
 */
package com.gartavik.users.UtilEntities.SectionedRecyclerView;

import com.gartavik.users.Entities.CountryAreaEntity;

public class CountryHeaderItem extends ListItem {

    private CountryAreaEntity countryAreaEntity;

    public CountryHeaderItem(CountryAreaEntity countryAreaEntity) {
        this.countryAreaEntity = countryAreaEntity;
    }

    public CountryAreaEntity getCountry() {
        return countryAreaEntity;
    }

    @Override
    public int getType() {
        return TYPE_HEADER_HEADER;
    }
}
