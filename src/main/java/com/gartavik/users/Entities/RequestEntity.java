/*
 * Result of a request: parsed JSON, raw content, error text and status code.
 */
package com.gartavik.users.Entities;

import org.json.JSONObject;

public class RequestEntity {
    public JSONObject jsonObject;
    public String content;
    public String error;
    public int status;
}
