package com.zenrafen.live.cake.model.greendaobean;

/**
 * Record of a topId under a selfname, with an int topType whose values this class does not define.
 */
public class TopGreen {
    private Long id;
    private String selfname;
    private String topId;
    /**
     * This is a primitive int, so the no-argument constructor leaves it 0 rather than null.
     */
    private int topType;
    public TopGreen(Long id, String selfname, String topId, int topType) {
        this.id = id;
        this.selfname = selfname;
        this.topId = topId;
        this.topType = topType;
    }
    public TopGreen() {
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
    public String getTopId() {
        return topId;
    }
    public void setTopId(String topId) {
        this.topId = topId;
    }
    public int getTopType() {
        return topType;
    }
    public void setTopType(int topType) {
        this.topType = topType;
    }
}
