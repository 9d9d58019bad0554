/*
 * Gives video wall layouts integer codes equal to declaration position, VLO_1v1_M 0 through
 * VLO_WALL25 9, through private methods only.
 */
package com.qualerex.cloudroomvideosdk.model;

public enum VIDEO_WALL_MODE
{
	VLO_1v1_M,
	VLO_WALL1_M,
	VLO_WALL2,
	VLO_WALL4,
	VLO_WALL5_M,
	VLO_WALL6_M,
	VLO_WALL9,
	VLO_WALL13_M,
	VLO_WALL16,
	VLO_WALL25;
	
    private int value(){
    	return this.ordinal();
    }
    private int VIDEO_WALL_MODE_value() {
        return value();
    }
    
    private static VIDEO_WALL_MODE valueOf(int value) {
    	// Codes outside 0 to 9 decode to VLO_1v1_M.
    	VIDEO_WALL_MODE tmp = VLO_1v1_M;
    	VIDEO_WALL_MODE[] vals = values();
        for (VIDEO_WALL_MODE val : vals) {
            if (val.value() == value) {
                tmp = val;
                break;
            }
        }
        return tmp;
    }
}
