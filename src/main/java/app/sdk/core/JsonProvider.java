/*
 * A record that supplies its own JSON form; DownloadCounter puts these into its upload batch.
 */
package app.sdk.core;

import org.json.JSONObject;

public interface JsonProvider {
    JSONObject getJson();
}
