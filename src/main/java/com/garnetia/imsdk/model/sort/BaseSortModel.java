/*
 * A generic Serializable wrapper that pairs a bean T with its sort and search keys. The keys are
 * set from outside and never derived here. T is unbounded, so serializing the wrapper throws
 * NotSerializableException when the bean is not serializable.
 */
package com.garnetia.imsdk.model.sort;

import java.io.Serializable;

/**
 * One item of a pinyin-sorted list: the item and the spellings it is sorted and searched by.
 */
public class BaseSortModel<T> implements Serializable {

    /**
     * The wrapped item, returned just as it was stored.
     */
    private T bean;
    /** The upper-case first letter, or "#" for a name that starts with no letter. */
    private String firstLetter;
    /** The first letters of each character's pinyin. */
    private String simpleSpell;
    /** The whole pinyin. */
    private String wholeSpell;

    public T getBean() {
        return bean;
    }

    public void setBean(T bean) {
        this.bean = bean;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getSimpleSpell() {
        return simpleSpell;
    }

    public void setSimpleSpell(String simpleSpell) {
        this.simpleSpell = simpleSpell;
    }

    public String getWholeSpell() {
        return wholeSpell;
    }

    public void setWholeSpell(String wholeSpell) {
        this.wholeSpell = wholeSpell;
    }
}
