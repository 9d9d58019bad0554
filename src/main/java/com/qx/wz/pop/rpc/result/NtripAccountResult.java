/*
 * Adds the NTRIP account as data to the code and message inherited from Result, so a single check
 * of the code comes before data is read.
 */
package com.qx.wz.pop.rpc.result;

import com.qx.wz.pop.rpc.dto.NtripAccount;

/**
 * Answer of acquireAccount.
 */
public class NtripAccountResult extends Result {
    private NtripAccount data;

    public NtripAccountResult() {
    }

    public NtripAccount getData() {
        return data;
    }

    public void setData(NtripAccount data) {
        this.data = data;
    }
}
