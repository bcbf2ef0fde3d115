/*
 * View contract a splash-screen presenter uses to choose between guide and home navigation.
 */
package com.dorvono.peacebox.viewfeatures;

public interface SplashView extends MvpView {
    void navToGuide();

    void navToHome();

    boolean isFirstInAppThisVersion();
}
