/*
 * App version info: type, stable, latest and minimal versions, and update flags.
 */
package com.gartavik.users.Entities;

public class VersionEntity {
    public String type;
    public String force_update;
    public String stable;
    public String latest;
    public String minimal;
    public String suggested_update;
}
