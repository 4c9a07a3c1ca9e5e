/*
 * Applies PinyinComparator's letter ordering to attention messages, so both lists place entries
 * without a letter last in the same way.
 */
package com.dalreza.client.utils;

import com.dalreza.client.model.table.AttentionMessage;

import java.util.Comparator;

/**
 * 按拼音首字母(sortLetters)排序AttentionMessage, "#"(非字母开头)排在最后
 */

public class PinyinComparatorAttention implements Comparator<AttentionMessage> {

    @Override
    public int compare(AttentionMessage o1, AttentionMessage o2) {
        return PinyinComparator.compareLetters(o1.getSortLetters(), o2.getSortLetters());
    }
}
