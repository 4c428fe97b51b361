package com.velreren.search.action;

import java.util.HashMap;

public class IntentSlotsAction {
    public String intent;
    public String action;
    public HashMap<String, String> params;
}
