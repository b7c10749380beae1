package unnamed;

/**
 * Where the app's server is. AudioVideoApplication fills both fields at start-up from the native
 * server_config library: serviceName is the server's address (scheme, host and port), baseUrl is
 * serviceName followed by the API path, e.g. "http://host:port" + "/api/".
 */
public class ServerConfig {
    public static String serviceName;
    public static String baseUrl;
}
