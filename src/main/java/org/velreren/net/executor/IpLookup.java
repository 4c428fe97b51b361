package org.velreren.net.executor;

/**
 * A null or empty answer makes IpLookupDns fall back to the system resolver.
 */
public interface IpLookup {
	/**
	 * @param hostName the host name of the server which the IP address is to
	 *            lookup
	 * @return IP address string, such as "10.1.1.1"
	 */
	String getIpAddressByHostName(String hostName);
}
