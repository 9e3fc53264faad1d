package com.zenrafen.live.cake.model.bean;

public class DiscoverPayBean extends ResultStatus {
}
