/*
 * Pairs each reading kind with a lowercase key and a command string of the form *name_read#. Both
 * strings are fixed per constant, and getKey and getCommand return them unchanged.
 */
package com.fenlalix.benegearble.benegear.bean;

public enum Command {
    HATE("hate", "*hr_read#"),
    NOR_WAREFORM("nor_wareform", "*nw_read#"),
    UN_NOR_WAREFORM("un_nor_wareform", "*anw_read#"),
    DENSITY("density", "*ei_read#"),
    HATE_VARIATION("hate_variation", "*hrv_read#"),
    STEP("step", "*step_read#"),
    EEG("eeg", "*eeg_read#"),
    TEMP("temp", "*temp_read#"),
    GW("gw", "*gw_read#");


    private String key;
    private String command;

    private Command(String key, String command) {
        this.key = key;
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    public String getKey() {
        return key;
    }


}
