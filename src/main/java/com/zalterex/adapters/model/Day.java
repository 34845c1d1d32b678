/*
 * Plain data holder for one day entry, as used by DaysAdapter. It holds the display name, the
 * drawable name of its photo and the category id sent along when the entry is opened. Every field
 * stays null until it is set.
 */
package com.zalterex.adapters.model;

public class Day {

    private String dayName;
    private String dayPhoto;

    private String categoryId;

    public String getDayName() {
        return dayName;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public String getDayPhoto() {
        return dayPhoto;
    }

    public void setDayPhoto(String dayPhoto) {
        this.dayPhoto = dayPhoto;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
