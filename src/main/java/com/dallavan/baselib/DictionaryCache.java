/*
 * Supplies fixed lookup tables of id-to-title entries for genders (ids 1–2) and certificate types
 * (ids 1–5) through one lazily created instance. The list getters build their DictionaryVo lists
 * on the first call and return that same list afterwards. The title getters map an id straight to
 * its title with a switch. Both paths hold the same strings, so they must be edited together.
 */
package com.dallavan.baselib;

import com.dallavan.baselib.model.DictionaryVo;

import java.util.ArrayList;

public class DictionaryCache {
    private ArrayList<DictionaryVo> genders;
    private ArrayList<DictionaryVo> certTypes;

    /**
     * Uses the holder idiom: the instance is created when InstanceHolder is first initialised,
     * which happens on the first call here, and JVM class initialisation runs that only once.
     */
    public static DictionaryCache getInstance() {
        return DictionaryCache.InstanceHolder.instance;
    }

    /**
     * Returns the cached list itself, so any entry a caller adds or removes stays there for every
     * later caller.
     */
    public ArrayList<DictionaryVo> getGenders() {
        if(this.genders == null) {
            this.genders = new ArrayList<>();
            DictionaryVo man = new DictionaryVo();
            man.iid = 1;
            man.title = "男";
            this.genders.add(man);
            DictionaryVo female = new DictionaryVo();
            female.iid = 2;
            female.title = "女";
            this.genders.add(female);
        }

        return this.genders;
    }

    public ArrayList<DictionaryVo> getCertTypes() {
        if(this.certTypes == null) {
            this.certTypes = new ArrayList<>();
            DictionaryVo d1 = new DictionaryVo();
            d1.iid = 1;
            d1.title = "居民身份证";
            this.certTypes.add(d1);
            DictionaryVo d2 = new DictionaryVo();
            d2.iid = 2;
            d2.title = "港澳居民来往内地通行证";
            this.certTypes.add(d2);
            DictionaryVo d3 = new DictionaryVo();
            d3.iid = 3;
            d3.title = "台湾居民来往大陆通行证";
            this.certTypes.add(d3);
            DictionaryVo d4 = new DictionaryVo();
            d4.iid = 4;
            d4.title = "护照";
            this.certTypes.add(d4);
            DictionaryVo d5 = new DictionaryVo();
            d5.iid = 5;
            d5.title = "其它";
            this.certTypes.add(d5);
        }

        return this.certTypes;
    }


    /**
     * Returns an empty string for any id other than 1 or 2, e.g. 0 or 3.
     */
    public String getGenderTitle(int iid) {
        String title = "";
        switch (iid) {
            case 1:
                title = "男";
                break;
            case 2:
                title = "女";
        }

        return title;
    }

    public String getCertTypeTitle(int iid) {
        String title = "";
        switch (iid) {
            case 1:
                title = "居民身份证";
                break;
            case 2:
                title = "港澳居民来往内地通行证";
                break;
            case 3:
                title = "台湾居民来往大陆通行证";
                break;
            case 4:
                title = "护照";
                break;
            case 5:
                title = "其它";
        }

        return title;
    }

    private static class InstanceHolder {
        private static DictionaryCache instance = new DictionaryCache();
    }
}
