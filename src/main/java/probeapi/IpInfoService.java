package probeapi;

/**
 * The IP-info service's API; the app asks it nothing through this client.
 */
public interface IpInfoService {
}
