/*
 * Exposes the API and upload hosts from AppConfig as constants used by ApiUrls.
 */
package api.endpoints;

import tinker.app.AppConfig;

public interface ServerConfig {

    String API_HOST = AppConfig.API_HOST;

    String UPLOAD_HOST = AppConfig.UPLOAD_HOST;
}
