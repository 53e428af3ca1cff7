/*
 * Pairs DEBUG with true and RELEASE with false, a boolean of the kind UrlManager.getUrl takes.
 */
package com.talvetor.utils;

public enum UrlMode {
    DEBUG(true), RELEASE(false);

    private final boolean value;

    UrlMode(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }
}
