package com.zenrafen.live.cake.model.bean;

import java.io.Serializable;

public class StoryBean implements Serializable {
    private String story;
    private String story_id;
    private String url;
    private int time;
    private int prime_status;
    private boolean checked;

    public String getStory() {
        return story;
    }

    public String getStory_id() {
        return story_id;
    }

    public String getUrl() {
        return url;
    }

    public int getTime() {
        return time;
    }

    public int getPrime_status() {
        return prime_status;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
