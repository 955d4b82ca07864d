package com.pmstation.shared.soap.client;

/**
 * An account's file or folder as the API describes it.
 */
public class AccountItem {

    protected String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
