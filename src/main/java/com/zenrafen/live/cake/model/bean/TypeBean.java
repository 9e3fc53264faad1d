package com.zenrafen.live.cake.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * From the go-watch reply: for each kind of room message (keyed by its number) the transport
 * that LiveKit.sendMessage uses for it.
 */
public class TypeBean {
    @SerializedName("1")
    private int _$1;
    @SerializedName("2")
    private int _$2;
    @SerializedName("3")
    private int _$3;
    @SerializedName("4")
    private int _$4;
    @SerializedName("8")
    private int _$8;
    @SerializedName("12")
    private int _$12;
    @SerializedName("15")
    private int _$15;

    public int get_$1() {
        return _$1;
    }

    public int get_$2() {
        return _$2;
    }

    public int get_$3() {
        return _$3;
    }

    public int get_$4() {
        return _$4;
    }

    public int get_$8() {
        return _$8;
    }

    public int get_$12() {
        return _$12;
    }

    public int get_$15() {
        return _$15;
    }
}
