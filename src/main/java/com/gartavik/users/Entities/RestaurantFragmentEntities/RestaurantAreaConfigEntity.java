/*
 * Groups one AreaConfig and one AreaLanguage, both created on construction, so neither field is
 * null on a fresh instance; every value is a public mutable field.
 */
package com.gartavik.users.Entities.RestaurantFragmentEntities;

public class RestaurantAreaConfigEntity {
    public AreaConfig areaConfig = new AreaConfig();
    public AreaLanguage areaLanguage = new AreaLanguage();

    public static class AreaConfig{
        public String status;
        public String priority;
        public boolean online_avail;
        public String area_id;
    }
    public static class AreaLanguage{
        public String area_name;
        public String language;
    }
}
