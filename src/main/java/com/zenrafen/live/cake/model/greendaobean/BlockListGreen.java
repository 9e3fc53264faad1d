package com.zenrafen.live.cake.model.greendaobean;

import java.io.Serializable;

/**
 * One row per blocked name under a selfname. It is Serializable, so instances can be written out
 * and read back whole.
 */
public class BlockListGreen implements Serializable{
    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID =2;
    private Long id;
    private String selfname;
    private String blockusername;
    public BlockListGreen(Long id, String selfname, String blockusername) {
        this.id = id;
        this.selfname = selfname;
        this.blockusername = blockusername;
    }
    public BlockListGreen() {
    }
    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getSelfname() {
        return selfname;
    }
    public void setSelfname(String selfname) {
        this.selfname = selfname;
    }
    public String getBlockusername() {
        return blockusername;
    }
    public void setBlockusername(String blockusername) {
        this.blockusername = blockusername;
    }
    @Override
    public String toString() {
        // Fields are printed as they are, and a null one appears as the text null.
        return "BlockListGreen{" +
                "id=" + id +
                ", selfname='" + selfname + '\'' +
                ", blockusername='" + blockusername + '\'' +
                '}';
    }
}
