/*
 * Holds a list of label strings and a list of integers, both set only by the constructor; the
 * getters return the very list objects passed in, not copies.
 */
package com.dalreza.client.eventbus.event;

import java.util.List;

/**
 * 修改标签事件
 */
public class ChangeLabelEvent {
    private List<String> labelList;
    private List<Integer> labelbgList;

    public ChangeLabelEvent(List<String> mLabelList, List<Integer> mLabelbgList) {
        this.labelList = mLabelList;
        this.labelbgList = mLabelbgList;
    }

    public List<String> getLabelList() {
        return labelList;
    }

    public List<Integer> getLabelbgList() {
        return labelbgList;
    }
}
