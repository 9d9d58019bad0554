package com.qx.wz.pop.rpc.dto;

/**
 * NTRIP caster account handed out by the POP service: id, user name and password.
 */
public class NtripAccount {
    private long id;
    private String name;
    private String password;

    public NtripAccount() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
