/*
 * Generic callback pair that delivers either a loaded list or an error, each tagged with the
 * caller's operation type.
 */
package com.zenrafen.live.cake.module.message.view;

import java.util.List;

public interface LoadView<T> {
    void showList(List<T> list, int optType);

    void showError(Throwable e, int optType);
}
