package com.zenrafen.live.cake.module.live.view;

import java.util.List;

public interface RefreshRecyclerview<T>{

    void setItems(List<T> livesBeen);

    void addItems(List<T> livesBeen);

}
