/*
 * Empty marker interface shared by presenter types.
 */
package com.talvetor.general.base;

public interface BasePresenter {
}
