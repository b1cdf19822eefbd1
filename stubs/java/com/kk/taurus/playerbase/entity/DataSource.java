package com.kk.taurus.playerbase.entity;

/** Stand-in for PlayerBase's DataSource (com.kk.taurus.playerbase, not served by any registry): what to play. */
public class DataSource {

    private final String data;

    public DataSource(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
