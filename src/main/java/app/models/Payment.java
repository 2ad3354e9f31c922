package app.models;

import org.json.JSONArray;

/**
 * One row of the payment history; comments holds objects with a "comment_content".
 */
public class Payment {
    /**
     * The amount is kept as text; nothing here parses it.
     */
    public String amount;
    public String service;
    public String adTitle;
    public String date;
    public String status;
    public JSONArray comments;
}
