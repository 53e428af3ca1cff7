/*
 * View contract typed by its presenter: presenter injection, an active check, progress toggling
 * and text tips.
 */
package com.talvetor.general.base;

public interface BaseView<P> {
    void setPresenter(P presenter);

    boolean isActive();

    void showProgress();

    void dismissProgress();

    void showTip(String message);
}
