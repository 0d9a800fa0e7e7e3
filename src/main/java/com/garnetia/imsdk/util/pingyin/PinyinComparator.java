/*
 * Compares two contacts by section letter, with "#" after all others, then by full pinyin, so a
 * sorted phone-book list falls into sections.
 */
package com.garnetia.imsdk.util.pingyin;

import com.garnetia.imsdk.model.contact.PersonBean;

import java.util.Comparator;

/**
 * Orders phone-book contacts by the letter of their section ("#" last), then by pinyin.
 */
public class PinyinComparator implements Comparator<PersonBean> {

    @Override
    public int compare(PersonBean o1, PersonBean o2) {
        boolean other1 = "#".equals(o1.getFirstPinYin());
        boolean other2 = "#".equals(o2.getFirstPinYin());
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        // String.valueOf turns a null value into the text "null" rather than throwing.
        int byLetter = String.valueOf(o1.getFirstPinYin()).compareTo(String.valueOf(o2.getFirstPinYin()));
        if (byLetter != 0) {
            return byLetter;
        }
        return String.valueOf(o1.getPinYin()).compareTo(String.valueOf(o2.getPinYin()));
    }
}
