/*
 * Orders contacts by their sort letters through compareLetters, which PinyinComparatorAttention
 * also uses.
 */
package com.dalreza.client.utils;

import com.dalreza.client.model.table.ContactUser;

import java.util.Comparator;

/**
 * 按拼音首字母(sortLetters)排序ContactUser, "#"(非字母开头)排在最后
 */

public class PinyinComparator implements Comparator<ContactUser> {

    @Override
    public int compare(ContactUser o1, ContactUser o2) {
        return compareLetters(o1.getSortLetters(), o2.getSortLetters());
    }

    static int compareLetters(String letters1, String letters2) {
        boolean other1 = letters1 == null || letters1.length() == 0 || letters1.equals("#");
        boolean other2 = letters2 == null || letters2.length() == 0 || letters2.equals("#");
        if (other1 || other2) {
            // Null, empty and "#" all count as "other", are equal to each other and sort after any
            // letter: ("#", "A") gives 1, ("A", null) gives -1, (null, "#") gives 0.
            return other1 == other2 ? 0 : (other1 ? 1 : -1);
        }
        return letters1.compareTo(letters2);
    }
}
