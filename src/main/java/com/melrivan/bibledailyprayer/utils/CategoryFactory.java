/*
 * Turns one JSON object from a server listing into a model, and makes marker rows with only the
 * marker set, so lists can mix data and markers in one typed collection. Every get call throws
 * JSONException when a key is missing or of the wrong type, so one bad entry fails the whole call
 * and the caller decides what to do with it.
 */
package com.melrivan.bibledailyprayer.utils;

import android.content.Context;

import com.melrivan.bibledailyprayer.model.Category;
import com.melrivan.bibledailyprayer.model.GridItem;
import com.melrivan.bibledailyprayer.model.MoreApp;
import com.melrivan.bibledailyprayer.model.Quote;
import com.melrivan.bibledailyprayer.model.QuoteGroup;
import com.melrivan.bibledailyprayer.model.Topic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Builds the models from the server's JSON, whose keys are the column names of the local tables,
 * and the marker rows the lists put between them: 0 is an ad row, -1 the end row.
 */
public class CategoryFactory {

    /**
     * One entry of the MORE_APPS "listData".
     */
    public static MoreApp fromJson(JSONObject json) throws JSONException {
        // Keys follow the table spelling, so "apptype", "thumburl" and "appurl" are lower case
        // while the rest are camel case. Any of the nine keys missing makes the call throw.
        return new MoreApp(json.getInt("appId"), json.getString("appName"), json.getString("packageName"),
                json.getString("apptype"), json.getString("thumburl"), json.getString("appurl"),
                json.getLong("appAdded"), json.getInt("appDisabled"), json.getInt("appDeleted"));
    }

    /**
     * One entry of a CATEGORIES "listData[].category". The title is "catid_categoryName", of which
     * callers send the part before '_'; the subtitle is the name, and the items are the category's
     * background image URLs ("images", only quote categories have them).
     */
    public static QuoteGroup fromJson(Context context, JSONObject json, int appId) throws JSONException {
        // optJSONArray gives null for a missing or non-array "images", and the loop guard turns
        // that into an empty topic list instead of an exception.
        ArrayList<Topic> topics = new ArrayList<>();
        JSONArray images = json.optJSONArray("images");
        for (int i = 0; images != null && i < images.length(); i++) {
            Topic topic = new Topic();
            topic.setName(images.getString(i));
            topics.add(topic);
        }
        // For example, catid 12 with categoryName "Hope" gives the title "12_Hope" and the
        // subtitle "Hope". A catid that is not an int throws.
        return new QuoteGroup(json.getInt("catid") + "_" + json.getString("categoryName"),
                json.getString("categoryName"), appId, topics);
    }

    /**
     * One image of a listing's "listDetails".
     */
    public static GridItem fromJson(JSONObject json, String categoryName) throws JSONException {
        // The category name is taken from the caller, not from json.
        return new GridItem(json.getInt("imageId"), json.getInt("catid"), json.getString("imageTitle"),
                json.getString("copyright"), json.getString("imageurl"), categoryName);
    }

    public static GridItem createGridItem(int type) {
        // Only the id is set, and GridItem.getType returns it for 0 and negative values, so 0
        // makes an ad row and -1 the end row.
        return new GridItem(type, 0, "", "", "", "");
    }

    /**
     * One video of a listing's "listDetails".
     */
    public static Category createFromJson(JSONObject json, String categoryName) throws JSONException {
        return new Category(json.getInt("videoId"), json.getString("videoTitle"), json.getInt("catid"),
                json.getString("copyright"), json.getString("videourl"), json.getString("thumburl"),
                categoryName, json.getInt("uploadType"));
    }

    public static Category createCategory(int type) {
        // The marker goes into both the id and the upload type, so code may test either field.
        return new Category(type, "", 0, "", "", "", "", type);
    }

    /**
     * One quote of a listing's "listDetails"; the category name is kept as its thumbnail.
     */
    public static Quote parseQuote(JSONObject json, String categoryName) throws JSONException {
        // The key here is "imageURL" in upper case, unlike "imageurl" and "videourl" in the image
        // and video parsers.
        return new Quote(json.getInt("quoteId"), json.getString("quoteTitle"), json.getString("imageURL"),
                categoryName, json.getString("copyright"), json.getString("author"));
    }

    public static Quote createQuote(int type) {
        // A quote marker carries the type as its id, with empty strings for everything else.
        return new Quote(type, "", "", "", "", "");
    }
}
