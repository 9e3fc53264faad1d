package com.zenrafen.live.cake.model.greendaobean;

/**
 * A relation of the local user (selfname) to username; type is stored as text (for example "2").
 * A conversation with a related user is listed on its own, others go under say-hi.
 */
public class RelationGreen {
    private Long id;
    private String selfname;
    private String username;
    private String type;

    public RelationGreen(Long id, String selfname, String username, String type) {
        this.id = id;
        this.selfname = selfname;
        this.username = username;
        this.type = type;
    }

    public RelationGreen() {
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
