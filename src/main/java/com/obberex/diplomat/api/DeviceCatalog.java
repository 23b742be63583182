package com.obberex.diplomat.api;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.models.NamedValue;
import com.obberex.diplomat.security.DiplomatLog;

/**
 * Calls to the cloud device catalog under the pod URL: manufacturers, device types, devices, one
 * device's setup steps, a category's marketing content, and the image folders. Replies are JSON
 * objects holding a "response" object.
 */
public class DeviceCatalog {

    /**
     * Filter entries meaning "no filter". Value -1 sends no filter and sorts first in the
     * spinners.
     */
    public static final NamedValue ALL_TYPES = new NamedValue("All Types", -1);
    public static final NamedValue ALL_MANUFACTURERS = new NamedValue("All Manufacturers", -1);

    public enum ImageType {
        THUMBNAIL
    }

    public enum InstructionType {
        INCLUDE, INSTALL
    }

    private static String catalogUrl() {
        return DiplomatApplication.getInstance().getSession().getStore().getPodUrl() + "/catalog";
    }

    private static void get(String url, RequestParams params, JsonHttpResponseHandler handler) {
        DiplomatLog.logDebug("Diplo/DC/G", "catalog: " + url + (params != null ? "?" + params : ""));
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(DiplomatApplication.getInstance(), url, ApiClient.getAuthHeaders(), params, handler);
    }

    /**
     * GET {pod}/catalog/manufacturers[?devicetypeid=]: response.manufacturers [{id, name}].
     */
    public static void getManufacturers(NamedValue type, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        if (type != null && type.getValue() != -1) {
            params.put("devicetypeid", String.valueOf(type.getValue()));
        }
        get(catalogUrl() + "/manufacturers", params, handler);
    }

    /**
     * GET {pod}/catalog/devicetypes[?manufacturerid=]: response.devicetypes [{id, name}].
     */
    public static void getTypes(NamedValue manufacturer, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        if (manufacturer != null && manufacturer.getValue() != -1) {
            params.put("manufacturerid", String.valueOf(manufacturer.getValue()));
        }
        get(catalogUrl() + "/devicetypes", params, handler);
    }

    /**
     * GET {pod}/catalog/devices[?devicetypeid=&manufacturerid=]: response.devices [{id, name,
     * devicetypeid, manufacturerid, image_url, description}].
     */
    public static void getDevices(NamedValue type, NamedValue manufacturer, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        if (type != null && type.getValue() != -1) {
            params.put("devicetypeid", String.valueOf(type.getValue()));
        }
        if (manufacturer != null && manufacturer.getValue() != -1) {
            params.put("manufacturerid", String.valueOf(manufacturer.getValue()));
        }
        get(catalogUrl() + "/devices", params, handler);
    }

    /**
     * GET {pod}/catalog/devices/{id}: response.device {include_instructions, install_instructions},
     * each [{step, description, image_url, operation, metadata{action}}].
     */
    public static void getDeviceDetails(int deviceId, JsonHttpResponseHandler handler) {
        get(catalogUrl() + "/devices/" + deviceId, null, handler);
    }

    /**
     * GET {pod}/catalog/marketing?category=: response.marketingContent [{type (1-based tab),
     * title, content}].
     */
    public static void getMarketingContent(int category, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("category", String.valueOf(category));
        get(catalogUrl() + "/marketing", params, handler);
    }

    /**
     * Folder of the catalog's device images; callers add "/" and the device's image_url.
     */
    public static String getImageUrl(ImageType type) {
        return catalogUrl() + "/images/" + type.name().toLowerCase();
    }

    /**
     * Folder of the images of one kind of setup step; callers add "/" and the step's image_url.
     */
    public static String getImageUrl(InstructionType type) {
        return catalogUrl() + "/images/" + type.name().toLowerCase();
    }
}
