package im.momo.mochat.interfaces.sync;

/**
 * Where the chat REST API is served.
 */
public class APIConfigure {

    String apiBaseUrl;

    public String getApiBaseUrl() {
        return this.apiBaseUrl;
    }

    public APIConfigure setApiBaseUrl(final String apiBaseUrl) {
        this.apiBaseUrl = apiBaseUrl;
        return this;
    }

}
