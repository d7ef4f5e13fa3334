/*
 * Integer codes for file categories, from NONE (-1) to OVERVIEW (9). A single INSTANCE exposes
 * each code through a getter, and the two private codes can be read only that way.
 */
package com.ixvodex.media.setting;

public final class Const {
    /**
     * Lets callers read the codes through getters instead of the static fields.
     */
    public static final Const INSTANCE = new Const();

    public static final int NONE = -1;
    public static final int DOCUMENT = 0;
    public static final int ZIP = 1;
    public static final int EBOOK = 2;
    public static final int FOLDER = 3;
    public static final int NORMAL_FILE = 4;
    public static final int VIDEO = 5;
    public static final int PHOTO = 6;
    public static final int MUSIC = 7;
    private static final int APPLICATION = 8;
    private static final int OVERVIEW = 9;

    /**
     * A private constructor keeps INSTANCE the only object of this class.
     */
    private Const() {
    }

    public final int getNONE() {
        return NONE;
    }

    public final int getDOCUMENT() {
        return DOCUMENT;
    }

    public final int getZIP() {
        return ZIP;
    }

    public final int getEBOOK() {
        return EBOOK;
    }

    public final int getFOLDER() {
        return FOLDER;
    }

    public final int getNORMAL_FILE() {
        return NORMAL_FILE;
    }

    public final int getVIDEO() {
        return VIDEO;
    }

    public final int getPHOTO() {
        return PHOTO;
    }

    public final int getMUSIC() {
        return MUSIC;
    }

    public final int getAPPLICATION() {
        return APPLICATION;
    }

    public final int getOVERVIEW() {
        return OVERVIEW;
    }
}
