/*
 * Marker interface that every MVP view type extends.
 */
package com.dorvono.peacebox.viewfeatures;

public interface MvpView {
}
