package com.pelnoro.healthy.healthy.addtimenotify.data;

/**
 * One entry of the drug search history, kept as a Gson list in SharedPreferences.
 */
public class SearchHistoryData {
    public String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
