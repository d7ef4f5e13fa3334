/*
 * Holds one seven-band equalizer preset and keeps a shared, lazily loaded list of all presets. The
 * first getInstance call fills that list from EqSettingDao. If the store is empty, it seeds 16
 * built-in presets and inserts each one. That call also builds defaultList, a separate set of
 * reference copies used by checkDefault and getDefault. Until then, getDefault returns null and
 * checkDefault returns true. The band setters store the value and then write the whole row through
 * update. The id and name setters do not write.
 */
package com.ixvodex.media.setting.model;

import com.ixvodex.media.utils.Utils;

import java.util.ArrayList;

public class EqSetting {
    /**
     * Stays null until the first getInstance call, so addEqInstance does nothing before that call.
     */
    private static ArrayList<EqSetting> instance;
    /**
     * Holds separate objects from the cached presets, so changing bands on a cached preset never
     * changes the values checkDefault compares against.
     */
    private static ArrayList<EqSetting> defaultList = new ArrayList<>();
    /**
     * getInstance and addEqInstance attach this for cached objects; update() needs it to write.
     */
    public EqSettingDao eqSettingDao;
    /**
     * An id of 0 becomes NULL in the insert statement, which leaves the id to the table's key
     * rules.
     */
    public long id = 0;
    public String name = "";
    public float eq60 = 0f;
    public float eq150 = 0f;
    public float eq400 = 0f;
    public float eq1k = 0f;
    public float eq3k = 0f;
    public float eq8k = 0f;
    public float eq16k = 0f;

    public EqSetting() {
    }

    public EqSetting(long id, String name, float eq60, float eq150, float eq400, float eq1k, float eq3k, float eq8k, float eq16k) {
        this.id = id;
        this.name = name;
        this.eq60 = eq60;
        this.eq150 = eq150;
        this.eq400 = eq400;
        this.eq1k = eq1k;
        this.eq3k = eq3k;
        this.eq8k = eq8k;
        this.eq16k = eq16k;
    }

    /**
     * Leaves id at 0, so insert lets the table choose the id rather than reusing one.
     */
    public EqSetting(String name, float eq60, float eq150, float eq400, float eq1k, float eq3k, float eq8k, float eq16k) {
        this.name = name;
        this.eq60 = eq60;
        this.eq150 = eq150;
        this.eq400 = eq400;
        this.eq1k = eq1k;
        this.eq3k = eq3k;
        this.eq8k = eq8k;
        this.eq16k = eq16k;
    }

    /**
     * All bands start at 0, the same values as the built-in Normal preset.
     */
    public EqSetting(String name) {
        this.name = name;
    }

    /**
     * Reads the stored row by id and attaches the DAO so its band setters write back, then appends
     * it to the shared cache.
     */
    public synchronized static void addEqInstance(EqSettingDao eqSettingDao, long id) {
        if (instance == null) {
            return;
        }

        EqSetting eq = eqSettingDao.getEq(id);
        eq.eqSettingDao = eqSettingDao;
        instance.add(eq);
    }

    // Returns false if a built-in preset with the same id has different band values.
    public static boolean checkDefault(EqSetting eq) {
        // An id that matches no built-in preset falls through to true. The comparison is exact
        // float equality: a Bass entry (id 2) whose eq60 is 3.5 instead of 3 returns false.
        for (EqSetting preset : defaultList) {
            if (preset.getId() == eq.getId()) {
                if (preset.getEq60() != eq.getEq60()) return false;
                if (preset.getEq150() != eq.getEq150()) return false;
                if (preset.getEq400() != eq.getEq400()) return false;
                if (preset.getEq1k() != eq.getEq1k()) return false;
                if (preset.getEq3k() != eq.getEq3k()) return false;
                if (preset.getEq8k() != eq.getEq8k()) return false;
                if (preset.getEq16k() != eq.getEq16k()) return false;
            }
        }
        return true;
    }

    /**
     * Returns the reference copy rather than the cached object, or null for an unknown id or
     * before getInstance has run.
     */
    public static EqSetting getDefault(long id) {
        for (EqSetting preset : defaultList) {
            if (preset.getId() == id) {
                return preset;
            }
        }
        return null;
    }

    /**
     * Only the first call reads the store; later calls ignore the DAO argument and return the same
     * list object.
     */
    public synchronized static ArrayList<EqSetting> getInstance(EqSettingDao eqSettingDao) {
        if (instance == null) {
            instance = new ArrayList<>();
            EqSetting[] eqList = eqSettingDao.all();

            // A null or zero-length result from all() is treated as an empty store and triggers
            // seeding.
            if (eqList == null || eqList.length == 0) {
                // The seeded ids 1 to 16 are explicit, so the INSERT OR REPLACE keeps them and
                // they match the ids in defaultList.
                EqSetting normal = new EqSetting(1, "Normal", 0f, 0f, 0f, 0f, 0f, 0f, 0f);
                EqSetting bass = new EqSetting(2, "Bass", 3f, 2f, -2f, -2f, 0f, 0f, 0f);
                EqSetting bassExtreme = new EqSetting(3, "Bass Extreme", 8f, 4f, -2f, -2f, 0f, 0f, 0f);
                EqSetting bassAndTreble = new EqSetting(4, "Bass & Treble", 3f, 2f, -2f, -2f, 1f, 3, 3f);
                EqSetting treble = new EqSetting(5, "Treble", -2f, -2f, -1f, -1f, 3f, 6f, 8f);
                EqSetting classical = new EqSetting(6, "Classical", 0f, 0f, 0f, 0f, -2f, -2f, -3f);
                EqSetting dance = new EqSetting(7, "Dance", 2f, 1f, 0f, -2f, -1f, -1f, 0f);
                EqSetting rock = new EqSetting(8, "Rock", 2f, 1f, -2f, 1f, 2f, 3f, 3f);
                EqSetting techno = new EqSetting(9, "Techno", 3f, 0f, -2f, 0f, 3f, 4f, 4f);
                EqSetting speakerLoud = new EqSetting(10, "Speaker(Loud)", -2f, 2f, 2f, 2f, 2f, 2f, 2f);
                EqSetting live = new EqSetting(11, "Live", -2f, 1f, 1f, 1f, 1f, 1f, 1f);
                EqSetting middle = new EqSetting(12, "Middle", -3f, -1f, 2f, 2f, 1f, -2f, -3f);
                EqSetting pop = new EqSetting(13, "Pop", 2f, 3f, 1f, 0f, 0f, 1f, 2f);
                EqSetting soft = new EqSetting(14, "Soft", 1f, 0f, -3f, -7f, -8f, -6f, -5f);
                EqSetting softBass = new EqSetting(15, "Soft Bass", 1f, 1f, -1f, -2f, 0f, 0f, 0f);
                EqSetting softTreble = new EqSetting(16, "Soft Treble", 0f, -2f, -2f, -2f, 0f, 2f, 2f);

                instance.add(normal);
                instance.add(bass);
                instance.add(bassExtreme);
                instance.add(bassAndTreble);
                instance.add(treble);
                instance.add(classical);
                instance.add(dance);
                instance.add(rock);
                instance.add(techno);
                instance.add(speakerLoud);
                instance.add(live);
                instance.add(middle);
                instance.add(pop);
                instance.add(soft);
                instance.add(softBass);
                instance.add(softTreble);
                // Each seeded preset gets the DAO before it is inserted one by one, so later
                // setter calls can persist.
                if (eqSettingDao != null)
                    for (EqSetting eq : instance) {
                        eq.eqSettingDao = eqSettingDao;
                        eqSettingDao.insert(eq);
                    }
            } else {
                if (eqSettingDao != null)
                    for (EqSetting eq : eqList) {
                        eq.eqSettingDao = eqSettingDao;
                        instance.add(eq);
                    }
            }
            // The reference copies are rebuilt on both branches, so checkDefault works whether the
            // presets were seeded or loaded.
            defaultList.clear();
            defaultList.add(new EqSetting(1, "Normal", 0f, 0f, 0f, 0f, 0f, 0f, 0f));
            defaultList.add(new EqSetting(2, "Bass", 3f, 2f, -2f, -2f, 0f, 0f, 0f));
            defaultList.add(new EqSetting(3, "Bass Extreme", 8f, 4f, -2f, -2f, 0f, 0f, 0f));
            defaultList.add(new EqSetting(4, "Bass & Treble", 3f, 2f, -2f, -2f, 1f, 3, 3f));
            defaultList.add(new EqSetting(5, "Treble", -2f, -2f, -1f, -1f, 3f, 6f, 8f));
            defaultList.add(new EqSetting(6, "Classical", 0f, 0f, 0f, 0f, -2f, -2f, -3f));
            defaultList.add(new EqSetting(7, "Dance", 2f, 1f, 0f, -2f, -1f, -1f, 0f));
            defaultList.add(new EqSetting(8, "Rock", 2f, 1f, -2f, 1f, 2f, 3f, 3f));
            defaultList.add(new EqSetting(9, "Techno", 3f, 0f, -2f, 0f, 3f, 4f, 4f));
            defaultList.add(new EqSetting(10, "Speaker(Loud)", -2f, 2f, 2f, 2f, 2f, 2f, 2f));
            defaultList.add(new EqSetting(11, "Live", -2f, 1f, 1f, 1f, 1f, 1f, 1f));
            defaultList.add(new EqSetting(12, "Middle", -3f, -1f, 2f, 2f, 1f, -2f, -3f));
            defaultList.add(new EqSetting(13, "Pop", 2f, 3f, 1f, 0f, 0f, 1f, 2f));
            defaultList.add(new EqSetting(14, "Soft", 1f, 0f, -3f, -7f, -8f, -6f, -5f));
            defaultList.add(new EqSetting(15, "Soft Bass", 1f, 1f, -1f, -2f, 0f, 0f, 0f));
            defaultList.add(new EqSetting(16, "Soft Treble", 0f, -2f, -2f, -2f, 0f, 2f, 2f));
        }
        return instance;
    }

    public float getEq150() {
        return eq150;
    }

    public float getEq16k() {
        return eq16k;
    }

    public float getEq1k() {
        return eq1k;
    }

    public float getEq3k() {
        return eq3k;
    }

    public float getEq400() {
        return eq400;
    }

    public float getEq60() {
        return eq60;
    }

    public float getEq8k() {
        return eq8k;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Each band setter writes the whole row right away, so setting three bands triggers three
     * updates.
     */
    public void setEq150(float eq150) {
        this.eq150 = eq150;
        update();
    }

    public void setEq16k(float eq16k) {
        this.eq16k = eq16k;
        update();
    }

    public void setEq1k(float eq1k) {
        this.eq1k = eq1k;
        update();
    }

    public void setEq3k(float eq3k) {
        this.eq3k = eq3k;
        update();
    }

    public void setEq400(float eq400) {
        this.eq400 = eq400;
        update();
    }

    public void setEq60(float eq60) {
        this.eq60 = eq60;
        update();
    }

    public void setEq8k(float eq8k) {
        this.eq8k = eq8k;
        update();
    }

    /**
     * Does not call update; a new id or name reaches the store only when a band setter or update()
     * runs afterwards.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Wraps the DAO update in a Runnable passed to Utils.INSTANCE.asyn. The Runnable captures this
     * object, so it writes whatever field values the object holds when it runs, matched by id.
     */
    public void update() {
        Utils.INSTANCE.asyn(new Runnable() {
            @Override
            public void run() {
                eqSettingDao.update(EqSetting.this);
            }
        });
    }
}
