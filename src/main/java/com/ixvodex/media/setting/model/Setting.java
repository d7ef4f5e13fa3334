/*
 * Holds the player's settings as one shared object that is loaded from, and written back to, a
 * SettingDao. getInstance must run first with a non-null DAO. It loads the stored record, or
 * creates and inserts a default one, and keeps both the object and the DAO in static fields. Each
 * setter changes one field and then calls update, which writes the whole object through the DAO
 * from a Runnable passed to Utils.INSTANCE.asyn. Assigning the public fields directly changes
 * memory only and skips that write.
 */
package com.ixvodex.media.setting.model;

import com.alnolor.base.log.Logger;
import com.ixvodex.media.utils.Utils;

public class Setting {
    /**
     * Defaults to 1, so a default object created by getInstance is inserted with this id.
     */
    public long id = 1L;
    /**
     * -1 is the default before any song, seek position or folder type has been stored.
     */
    public long currentSong = -1;
    public long currentSeek = -1;
    public long currentFolderType = -1;
    public String currentFolderName = "";
    public int shuffleMode = 0;
    public int repeatMode = 0;
    public boolean eqEnable = true;
    public long eqPreset = 0;
    public int bassRange = 0;
    public int bassGain = 8;
    public int trebleRange = 0;
    public int trebleGain = 0;

    public int enableSpectrum = 0;
    public boolean enableFlash = false;
    public boolean keepScreenOn = false;
    public boolean offSoundHeadPhoneOut = true;
    public boolean playHeadPhoneIn = true;

    public int currentTheme = 0;
    public boolean pausePauseWhenHeadsetPlugOut = true;
    public boolean alwaysScreenOn = false;
    public int currentSpectrumLowColor = 0;
    public int currentSpectrumHighColor = 0;
    public boolean autoChangeColorLine = true;
    public int currentLineColor = 0;
    public int turnOnFlashWhen = 0;
    public float playbackSpeed = 1;
    public boolean smartVolume = false;
    public boolean musicWhenScreenOff = true;
    public boolean fadeInFadeOut = false;

    /**
     * Set by the first successful getInstance call and read by update; it stays null until then,
     * so an update before getInstance has no DAO to write to.
     */
    private static SettingDao settingDao = null;
    /**
     * The one shared object returned by getInstance; once set it is never replaced.
     */
    private static Setting instance;

    public int reserveField1 = 0;
    public int reserveField2 = 0;
    public int reserveField3 = 0;
    public int reserveField4 = 0;
    public int reserveField5 = 0;
    public int reserveField6 = 0;
    public int reserveField7 = 0;
    public int reserveField8 = 0;
    public int reserveField9 = 0;
    public int reserveField10 = 0;

    /**
     * Builds the object on the first call only; the argument is read only while instance is null,
     * so later calls may pass null. Synchronized so that concurrent first calls load or insert
     * only once.
     */
    public static synchronized Setting getInstance(SettingDao settingDaoInput) {
        try {
            // A first call without a DAO fails here, and the checked Exception leaves through
            // rethrow below.
            if (instance == null && settingDaoInput == null) {
                throw new Exception("Cannot instance setting");
            } else if (instance == null) {
                // Loads the stored record; a null result means none was saved yet.
                instance = settingDaoInput.instance();
                settingDao = settingDaoInput;
                if (instance == null) {
                    // With no stored record, a default-valued object is created and inserted so
                    // that a stored record exists afterwards.
                    instance = new Setting();
                    settingDao = settingDaoInput;
                    settingDaoInput.insert(instance);
                }
            }
            return instance;
        } catch (Throwable th) {
            // Any failure, including one from instance() or insert(), reaches the caller as the
            // same throwable, without a throws clause on this method.
            throw rethrow(th);
        }
    }

    /**
     * Each setter stores its value and then calls update, so every change writes the whole object,
     * not only the changed field.
     */
    public void setAlwaysScreenOn(boolean alwaysScreenOn) {
        this.alwaysScreenOn = alwaysScreenOn;
        update();
    }

    public void setAutoChangeColorLine(boolean autoChangeColorLine) {
        this.autoChangeColorLine = autoChangeColorLine;
        update();
    }

    public void setBassGain(int bassGain) {
        this.bassGain = bassGain;
        update();
    }

    public void setBassRange(int bassRange) {
        this.bassRange = bassRange;
        update();
    }

    public void setCurrentFolderName(String currentFolderName) {
        this.currentFolderName = currentFolderName;
        update();
    }

    public void setCurrentFolderType(long currentFolderType) {
        this.currentFolderType = currentFolderType;
        update();
    }

    public void setCurrentLineColor(int currentLineColor) {
        this.currentLineColor = currentLineColor;
        update();
    }

    public void setCurrentSeek(long currentSeek) {
        this.currentSeek = currentSeek;
        update();
    }

    public void setCurrentSong(long currentSong) {
        this.currentSong = currentSong;
        update();
    }

    public void setCurrentSpectrumHighColor(int currentSpectrumHighColor) {
        this.currentSpectrumHighColor = currentSpectrumHighColor;
        update();
    }

    public void setCurrentSpectrumLowColor(int currentSpectrumLowColor) {
        this.currentSpectrumLowColor = currentSpectrumLowColor;
        update();
    }

    public void setCurrentTheme(int currentTheme) {
        this.currentTheme = currentTheme;
        update();
    }

    public void setEnableFlash(boolean enableFlash) {
        this.enableFlash = enableFlash;
        update();
    }

    public void setEnableSpectrum(int enableSpectrum) {
        this.enableSpectrum = enableSpectrum;
        update();
    }

    public void setEqEnable(boolean eqEnable) {
        this.eqEnable = eqEnable;
        update();
    }

    public void setEqPreset(long eqPreset) {
        // Stores one less than the argument: 3 becomes 2, and 0 becomes -1.
        this.eqPreset = eqPreset - 1;
        update();
    }

    public void setFadeInFadeOut(boolean fadeInFadeOut) {
        this.fadeInFadeOut = fadeInFadeOut;
        update();
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
        update();
    }

    public void setMusicWhenScreenOff(boolean musicWhenScreenOff) {
        this.musicWhenScreenOff = musicWhenScreenOff;
        update();
    }

    public void setOffSoundHeadPhoneOut(boolean offSoundHeadPhoneOut) {
        this.offSoundHeadPhoneOut = offSoundHeadPhoneOut;
        update();
    }

    public void setPausePauseWhenHeadsetPlugOut(boolean pausePauseWhenHeadsetPlugOut) {
        this.pausePauseWhenHeadsetPlugOut = pausePauseWhenHeadsetPlugOut;
        update();
    }

    public void setPlayHeadPhoneIn(boolean playHeadPhoneIn) {
        this.playHeadPhoneIn = playHeadPhoneIn;
        update();
    }

    public void setPlaybackSpeed(float playbackSpeed) {
        this.playbackSpeed = playbackSpeed;
        update();
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        update();
    }

    public void setReserveField1(int reserveField1) {
        this.reserveField1 = reserveField1;
        update();
    }

    public void setReserveField10(int reserveField10) {
        this.reserveField10 = reserveField10;
        update();
    }

    public void setReserveField2(int reserveField2) {
        this.reserveField2 = reserveField2;
        update();
    }

    public void setReserveField3(int reserveField3) {
        this.reserveField3 = reserveField3;
        update();
    }

    public void setReserveField4(int reserveField4) {
        this.reserveField4 = reserveField4;
        update();
    }

    public void setReserveField5(int reserveField5) {
        this.reserveField5 = reserveField5;
        update();
    }

    public void setReserveField6(int reserveField6) {
        this.reserveField6 = reserveField6;
        update();
    }

    public void setReserveField7(int reserveField7) {
        this.reserveField7 = reserveField7;
        update();
    }

    public void setReserveField8(int reserveField8) {
        this.reserveField8 = reserveField8;
        update();
    }

    public void setReserveField9(int reserveField9) {
        this.reserveField9 = reserveField9;
        update();
    }

    public void setShuffleMode(int shuffleMode) {
        this.shuffleMode = shuffleMode;
        update();
    }

    public void setSmartVolume(boolean smartVolume) {
        this.smartVolume = smartVolume;
        update();
    }

    public void setTrebleGain(int trebleGain) {
        this.trebleGain = trebleGain;
        update();
    }

    public void setTrebleRange(int trebleRange) {
        this.trebleRange = trebleRange;
        update();
    }

    public void setTurnOnFlashWhen(int turnOnFlashWhen) {
        this.turnOnFlashWhen = turnOnFlashWhen;
        update();
    }

    /**
     * The write is handed off as a Runnable, so this call does not report whether it succeeded.
     */
    public void update() {
        Utils.INSTANCE.asyn(new Runnable() {
            @Override
            public void run() {
                try {
                    // Passes this object itself, so fields changed before the Runnable runs are
                    // written with their latest values.
                    settingDao.update(Setting.this);
                } catch (Exception e) {
                    // Exceptions from the DAO, including one from a null settingDao, end here and
                    // are only logged; Errors are not caught.
                    Logger.logError("error update setting: " + e.getMessage());
                }
            }
        });
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked because of erasure, so the original throwable is thrown unchanged;
        // the RuntimeException return type only lets callers write throw rethrow(th).
        throw (T) thrown;
    }
}
