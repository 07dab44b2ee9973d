/*
 * Declares the storage operations for GridItem records: fetch by int id, list all, insert and
 * delete.
 */
package com.melrivan.bibledailyprayer.dao;

import com.melrivan.bibledailyprayer.model.GridItem;

import java.util.List;

public interface ImageDao {

    public GridItem getImage(int id);

    public List<GridItem> getAllImages();

    public void insert(GridItem image);

    public void delete(GridItem image);

}
