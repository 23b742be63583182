package com.obberex.diplomat;

public class ApiConfig {
	
	public static final String apiKey = "";
	/**
	 * The director. The system property "diplomat.apiBaseUrl" points it elsewhere (e.g. a director
	 * on this machine); it must end with "/".
	 */
	public static final String apiBaseUrl = System.getProperty("diplomat.apiBaseUrl", "https://api.brand.example/director/web/app_dev.php/api/");
	/**
	 * Service type used by BonjourManager.startListing. The trailing dot is part of the DNS-SD
	 * name.
	 */
	public static final String bonjourServiceType = "_diplomat._tcp.local.";
    public static final boolean crashReporting = false;
    public static final boolean logEnabled = false;
    public static final boolean secure = true;

    public static final String analyticsTrackingId = "UA-00000000-0";

}
