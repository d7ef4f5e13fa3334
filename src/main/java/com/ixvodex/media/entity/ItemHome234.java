/*
 * Holds a name and a list of AudioData, both starting empty rather than null.
 */
package com.ixvodex.media.entity;

import com.ixvodex.media.media.AudioData;

import java.util.ArrayList;

public class ItemHome234 {
    private ArrayList<AudioData> list = new ArrayList<>();
    private String name = "";

    public ItemHome234() {
    }


    public ArrayList<AudioData> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    /**
     * Keeps the caller's list reference itself instead of copying it, unlike App.setList.
     */
    public void setList(ArrayList<AudioData> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }
}
