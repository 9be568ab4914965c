/*
 * Serializable opening date with its lists of allowed availability and pax values, both starting
 * empty.
 */
package com.gartavik.users.Entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OpeningDays implements Serializable {
    public String date;
    public List<String> availableAllowed = new ArrayList<>();
    public List<String> paxAllowed = new ArrayList<>();
}
