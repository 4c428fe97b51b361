package com.velreren.search.action;

import java.util.HashMap;

public class ActivityAction {
    public String activity;
    public String action;
    public boolean background;
    public HashMap<String, String> params;
}
