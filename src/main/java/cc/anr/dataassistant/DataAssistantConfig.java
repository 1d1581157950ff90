package cc.anr.dataassistant;

/**
 * Settings of the data assistant, set by the app at start.
 */
public class DataAssistantConfig {

    /**
     * The server that every Retrofit service talks to; the app sets it from its manifest meta-data.
     */
    public static String BASE_URL;
}
