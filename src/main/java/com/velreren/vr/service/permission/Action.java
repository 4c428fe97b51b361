package com.velreren.vr.service.permission;

import java.util.List;

public interface Action {
    void onAction(List<String> permissions);
}
