package com.example.neonstatic.xnet;

/**
 * Session and user id pair carried by P2PTransMessage; it is never serialized.
 */
public class Session_UID_Pair {
}
