/*
 * A map view object tied to one group id, which is fixed at construction.
 */
package com.norbetor.android.map;

public class FMGroupBorder extends MapViewBase {

    private int groupId = 1;

    public FMGroupBorder(int groupId){
        this.groupId = groupId;
    }


    public int getGroupId() {
        return groupId;
    }
}
