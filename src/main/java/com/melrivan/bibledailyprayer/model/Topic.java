/*
 * Holds one mutable name. DetailQuoteFragment loads this name directly as a background image URL.
 * It is null until setName is called.
 */
package com.melrivan.bibledailyprayer.model;

import java.io.Serializable;

public class Topic implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
