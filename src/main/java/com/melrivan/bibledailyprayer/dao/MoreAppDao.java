/*
 * Declares listing, inserting and clearing of stored MoreApp records.
 */
package com.melrivan.bibledailyprayer.dao;

import com.melrivan.bibledailyprayer.model.MoreApp;

import java.util.List;

public interface MoreAppDao {

    public List<MoreApp> getAllMoreApps();

    public void insert(MoreApp moreApp);

    public void deleteAll();
}
