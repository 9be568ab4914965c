/*
 * Serializable pair of a condition code and whether it is enabled.
 */
package com.gartavik.users.Entities;

import java.io.Serializable;

public class ConditionEntity implements Serializable {
    public String code;
    public boolean enabled;
}
