package com.zenrafen.live.cake.model.bean;

import java.util.List;

public class TaskBean {
    private List<TaskInfo> task;

    public List<TaskInfo> getTask() {
        return task;
    }
}
