/*
 * Declares the storage operations for Quote records: fetch by id, list all, insert and delete.
 */
package com.melrivan.bibledailyprayer.dao;

import com.melrivan.bibledailyprayer.model.Quote;

import java.util.List;

public interface QuoteDao {

    public Quote getQuote(int id);

    public List<Quote> getAllQuotes();

    public void insert(Quote quote);

    public void delete(Quote quote);

}
