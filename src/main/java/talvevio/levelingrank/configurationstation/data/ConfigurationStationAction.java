/*
 * Lists the station requests; packets send each one by its ordinal, so constant order matters.
 */
package talvevio.levelingrank.configurationstation.data;

public enum ConfigurationStationAction {
    SAVE,
    CLEAR,
    SET_DIFFICULTY
}
