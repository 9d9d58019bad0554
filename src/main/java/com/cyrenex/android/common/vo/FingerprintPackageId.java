/*
 * Pairs a fingerprint package ID with its update time as a serializable value object with plain
 * getters and setters.
 */
package com.cyrenex.android.common.vo;

/**
 * 指纹包ID，包更新时间.
 */
public class FingerprintPackageId extends BaseVO {
    
    private long packageId;
    
    private long updateDate;
    
    /**
     * Both fields start at zero until their setters are called; this is the only constructor
     * shown.
     */
    public FingerprintPackageId() { 
        super(); 
    }

    
    /**
     * 获取packageId.
     * @return packageId 
     */
    public long getPackageId() { 
        return packageId; 
    }
    
    /**
     * 设置packageId.
     * @param packageId packageId
     */
    public void setPackageId(long packageId) { 
        this.packageId = packageId; 
    }
    
    /**
     * 获取updateDate.
     * @return updateDate 
     */
    public long getUpdateDate() { 
        return updateDate; 
    }
    
    /**
     * 设置updateDate.
     * @param updateDate updateDate
     */
    public void setUpdateDate(long updateDate) { 
        this.updateDate = updateDate; 
    }
}
