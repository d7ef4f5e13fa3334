/*
 * Holds what Gson fills in from the config text: the admob app id under key, and the ad-row layout
 * in ThumnailConfig. ThumnailConfig's three methods map between adapter positions and list
 * indices. Adapters call getSizeList for their count, isAds to pick the row kind and
 * getRealPosition for a list row's item.
 */
package com.alnolor.base.entity;

import android.content.Context;

/**
 * The app's config, parsed by Gson from base.txt (see BaseApplication). Gson keeps the defaults
 * below for fields the file leaves out, so a config without thumnail_config shows no ad rows.
 */
public class BaseConfig {
    private Key key;
    private ThumnailConfig thumnail_config = new ThumnailConfig();

    public Key getKey() {
        return key;
    }

    public ThumnailConfig getThumnail_config() {
        return thumnail_config;
    }

    public void initOtherApps(Context context) {
        // base.txt lists no other apps and no screen shows them, so there is nothing to prepare.
    }

    public static class Key {
        private Admob admob;

        public Admob getAdmob() {
            return admob;
        }
    }

    public static class Admob {
        private String appid;

        public String getAppid() {
            return appid;
        }
    }

    /**
     * Where the list adapters put ad rows among the list's rows. The first ad row is at adapter
     * position first; after it, one ad row comes every distance list rows. An ad row always has a
     * list row after it. first below 0 or distance below 1 means no ad rows. For example first 3
     * and distance 10 give rows 0-2 from the list, an ad at 3, list rows 3-12 at 4-13, an ad at 14.
     */
    public static class ThumnailConfig {
        private int first = -1;
        private int distance = 0;

        private boolean hasAds() {
            return first >= 0 && distance > 0;
        }

        /**
         * The adapter's row count for a list of size items: the items plus the ad rows among them.
         */
        public int getSizeList(int size) {
            if (!hasAds() || size <= first) {
                return size;
            }
            // Counts only the ad rows that have a list row after them, (size - first - 1) /
            // distance + 1. With first 0 and distance 2, size 4 gives 3/2+1 = 2 ads and 6 rows.
            // Size 5 gives 4/2+1 = 3 ads and 8 rows, ending on a list row.
            return size + (size - first - 1) / distance + 1;
        }

        public boolean isAds(int position) {
            // Ad rows sit distance+1 apart because each gap holds distance list rows: with first 0
            // and distance 2, positions 0, 3 and 6 are ads.
            return hasAds() && position >= first && (position - first) % (distance + 1) == 0;
        }

        /**
         * The list index of the item at adapter position position, which must not be an ad row.
         */
        public int getRealPosition(int position) {
            if (!hasAds() || position < first) {
                return position;
            }
            // Subtracts the ad rows at or before position. With first 0 and distance 2, position 5
            // has 5/3+1 = 2 ads before it, so it is list item 3.
            return position - ((position - first) / (distance + 1) + 1);
        }
    }
}
