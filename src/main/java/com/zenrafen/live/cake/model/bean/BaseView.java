package com.zenrafen.live.cake.model.bean;

public interface BaseView {
    void onSuccess(Object o);

    void onError(ErrorBody body);
}
