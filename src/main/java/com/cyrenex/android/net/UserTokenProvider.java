package com.cyrenex.android.net;

/**
 * Supplier of the POP user token, held by the policy.
 */
public interface UserTokenProvider {
}
