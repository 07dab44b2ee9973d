/*
 * Declares the storage operations for Category records: fetch one by id, list all, insert one and
 * delete one.
 */
package com.melrivan.bibledailyprayer.dao;

import com.melrivan.bibledailyprayer.model.Category;

import java.util.List;

public interface CategoryDao {

    public Category getCategory(int id);

    public List<Category> getAllCategories();

    public void insert(Category category);

    public void delete(Category category);

}
