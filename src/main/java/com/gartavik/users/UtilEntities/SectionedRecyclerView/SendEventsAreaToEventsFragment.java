/*
 * Callback that AreasAdapter invokes with the clicked entity after toggling its checked flag.
 */
package com.gartavik.users.UtilEntities.SectionedRecyclerView;

import com.gartavik.users.Entities.CountryAreaEntity;

public interface SendEventsAreaToEventsFragment {
    public void sendAreaID(CountryAreaEntity areaEntity);
}
