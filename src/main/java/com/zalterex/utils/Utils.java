package com.zalterex.utils;

//Класс для хранние не меняющихся констант. Константы для одного приложения вынесены в один клсс
public class Utils {


    /** ******************** for Intent ********************. */
    public static final String INTENT_EXTRA_PHOTO_URL = "photo_url";
    /**
     * Sender and receiver must use the same constant for an extra to arrive.
     */
    public static final String INTENT_EXTRA_THUMB_PHOTO = "thumb_photo";
    public static final String INTENT_EXTRA_ARTIST_NAME = "artist_name";
    public static final String INTENT_EXTRA_IS_FROM_ARTISTS_FRAGMENT = "is_from_artists_fragment";
    /**
     * Same string as the key above, so both names read and write one extra.
     */
    public static final String INTENT_EXTRA_IS_FROM_ARTISTS_FRAGMENT2 = "is_from_artists_fragment";
}
